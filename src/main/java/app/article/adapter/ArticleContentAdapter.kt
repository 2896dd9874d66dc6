/*
 * Feeds an article's content into a RecyclerView: a ContentCollection holds the ordered items, and
 * each position is mapped to a numeric view type and then to a holder. onCreateViewHolder builds
 * the holder for a type, and onBindViewHolder fills it through one bind call shared by all
 * holders. getItemViewType first checks rows the adapter adds itself, such as the lead, adverts,
 * spacers and placements, then domain content like paragraphs, images and videos; anything left
 * unmatched gets an empty fallback holder. Callers drive the collection through setContent, the
 * add and refresh methods and the Teads resume and release pair. Holder clicks are pushed onto the
 * shared clicks subject as ArticleEvent values.
 */
package app.article.adapter

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import article.R
import databinding.RecommendedArticlesBinding
import databinding.WebViewBinding
import content.ContentType as VideoType
import com.jaltevio.article.fragment.adapter.content.ActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomSpacingContent
import com.jaltevio.article.fragment.adapter.content.CommentCountContent
import com.jaltevio.article.fragment.adapter.content.ContentBannerAdvert
import com.jaltevio.article.fragment.adapter.content.ContentExtraMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentTeadsAdvert
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.article.fragment.adapter.content.LastParagraphSpacingContent
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LoadingContent
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.adapter.content.MoreTagsContent
import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import com.jaltevio.article.fragment.adapter.content.PrimaryTagPlacementContent
import com.jaltevio.article.fragment.adapter.content.TaboolaFeedItemContent
import com.jaltevio.article.fragment.adapter.content.TaboolaFeedTitleContent
import com.jaltevio.article.fragment.adapter.content.WebContent
import com.jaltevio.article.fragment.adapter.content.WhatsAppPlacementContent
import com.jaltevio.article.fragment.leadmedia.LeadImageView
import com.jaltevio.article.fragment.leadmedia.LeadVideoView
import com.jaltevio.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.FactboxContent
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.model.content.tweet.Tweet
import di.ArticleEntryPoint
import dagger.hilt.android.EntryPointAccessors
import feature.FeatureToggle
import config.FlavorConfig
import collection.ContentCollection
import app.article.holder.ArticleContentHolder
import app.article.holder.ActionBarContentHolder
import holder.CommentCountHolder
import app.article.holder.CoverHolder
import app.article.holder.EmbeddedContentHolder
import app.article.holder.EmptyContentHolder
import app.article.holder.EmptyHolder
import holder.FactboxHolder
import holder.ImageCreditHolder
import holder.JwVideoHolder
import app.article.holder.LeadMediaHolder
import app.article.holder.LockedContentHolder
import holder.MoreTagsHolder
import holder.MpuAdvertHolder
import app.article.holder.OverflowingImageHolder
import app.article.holder.ParagraphViewHolder
import app.article.holder.PrimaryTagViewHolder
import app.article.holder.RecommendedArticlesHolder
import app.article.holder.ShareToolbarHolder
import app.article.holder.SpacerHolder
import app.article.holder.LastParagraphSpacerHolder
import app.article.holder.SubscriptionViewHolder
import app.article.holder.TaboolaViewHolder
import holder.TeadsHolder
import app.article.holder.YoutubeVideoHolder
import app.article.holder.TwitterViewHolder
import app.article.holder.WebViewHolder
import app.article.holder.WhatsAppPlacementHolder
import holder.BottomActionBarHolder
import teads.TeadsController
import com.jaltevio.article.fragment.cover.ArticleCoverView as ArticleImageView
import logging.AppLog
import comments.CommentCountView
import domaincheck.DomainChecker
import network.NetworkChecker
import tags.MoreTagsView
import events.ClickSubject
import overflow.OverflowingImageView
import taboola.TaboolaController
import ads.TeadsSlot
import app.domain.repository.PaywallController
import app.domain.repository.UserRepository
import subscription.SubscriptionRepository

/**
 * Every collaborator is passed in. The context is kept only for the lazy entry point and the Teads
 * inflation below, and teadsController is used only by the property initializers.
 */
class ArticleContentAdapter(
    context: Context,
    private val configRepository: UserRepository,
    private val flavorConfig: FlavorConfig,
    private val articleUi: ArticleUi,
    teadsController: TeadsController,
    private val clicks: ClickSubject<ArticleEvent>,
    private val adapterContentCache: AdapterContentCache,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val subscriptionRepository: SubscriptionRepository,
    private val networkChecker: NetworkChecker,
    private val paywallRepository: PaywallController,
    private val taboolaController: TaboolaController,
    private val domainChecker: DomainChecker
) : RecyclerView.Adapter<ArticleContentHolder>() {

    /**
     * Resolved from the application context on first access. In this class that first access
     * happens while holders are being created, not at construction.
     */
    private val entryPoint: ArticleEntryPoint by lazy {
        EntryPointAccessors.fromApplication(context.applicationContext, ArticleEntryPoint::class.java)
    }

    /**
     * Nullable so that clear() can drop it. getItemCount and the public getters then fall back to
     * 0, -1 or null, but onBindViewHolder, getItemId and getItemViewType use !! and throw if they
     * are asked for a position once it is null. The Teads content and subscription state are read
     * once, here at construction.
     */
    private var contentCollection: ContentCollection? =
        ContentCollection(
            teadsSlot = teadsController.teadsContentFor(articleUi),
            subscriptionEnabled = flavorConfig.isSubscriptionEnabled,
            subscribed = subscriptionRepository.isSubscribed()
        )

    /**
     * Stable ids must be turned on before the adapter is attached to a RecyclerView; getItemId
     * below supplies them.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * Inflated once with no parent and then shared: every TeadsHolder made for TYPE_WEB_TEADS
     * receives this same view, and a View can have only one parent at a time.
     */
    private val teadsContainer: ViewGroup =
        LayoutInflater.from(context).inflate(R.layout.teads_container, null, false) as ViewGroup

    /**
     * Declared after teadsContainer because property initializers run in source order and this one
     * needs the inflated view. Each !! throws if the teads_container layout lacks flTeads or
     * btnSubscription.
     */
    private val teadsSlot: TeadsSlot = teadsController.createSlot(
        container = teadsContainer,
        teadsContainer = teadsContainer.findViewById<FrameLayout>(R.id.flTeads)!!,
        subscriptionContainer = teadsContainer.findViewById<View>(R.id.btnSubscription)!!,
        isSubscriptionEnabled = flavorConfig.isSubscriptionEnabled,
        pageId = articleUi.pageId,
        clicks = clicks
    )

    /**
     * Position 1 is always redrawn, then the collection's paywall row if it reports one. A null
     * paywall index skips the second notify.
     */
    fun refreshPaywallItems() {
        notifyItemChanged(1)

        contentCollection?.paywallIndex()?.also {
            notifyItemChanged(it)
        }
    }

    /**
     * Redraws only the row the collection reports as its advert index; a null index means nothing
     * is notified.
     */
    fun refreshAdvertItems() {
        contentCollection?.advertIndex()?.also {
            notifyItemChanged(it)
        }
    }


    /**
     * Maps each view type constant to a new holder. Several branches wrap the parent context in a
     * ContextThemeWrapper with the article's theme resource, so those views inflate under that
     * theme. Any type not listed here, including UNKNOWN_TYPE (-1), reaches createFallbackHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, contentViewType: Int): ArticleContentHolder {
        AppLog.log("[%s] Created holder type=%s", articleUi.articleId, contentViewType)

        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        // These lambdas let holders report clicks without holding the adapter. Each one forwards
        // to a private method that pushes one ArticleEvent onto clicks.
        val openUrl: (String, String, String) -> Unit = { url, id, referrer -> this.openUrl(url, id, referrer) }
        val onPrimaryTagClicked = { this.onPrimaryTagClicked() }
        val onWhatsAppShareClicked = { this.onWhatsAppShareClicked() }
        val onWhatsAppJoinClicked = { this.onWhatsAppJoinClicked() }

        return when (contentViewType) {
            TYPE_WEB -> {
                val binding = WebViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                WebViewHolder(binding, networkChecker)
            }

            // Image content gets an ArticleImageView with the image presenter attached before the
            // view reaches the holder. The gallery branch and both video branches below build the
            // same view for their own holder classes.
            TYPE_SHARE_TOOLBAR -> ShareToolbarHolder(
                ArticleImageView(context,).apply { attachPresenter(entryPoint.imagePresenter, this) },
                entryPoint
            )

            TYPE_GALLERY -> CoverHolder(
                ArticleImageView(context,).apply { attachPresenter(entryPoint.imagePresenter, this) },
                entryPoint
            )

            TYPE_VIDEO_JW -> JwVideoHolder(
                ArticleImageView(context,).apply { attachPresenter(entryPoint.imagePresenter, this) },
                entryPoint
            )
            TYPE_VIDEO_YOUTUBE -> YoutubeVideoHolder(
                ArticleImageView(context,).apply { attachPresenter(entryPoint.imagePresenter, this@apply) },
                entryPoint
            )

            TYPE_EMBEDDED -> EmbeddedContentHolder(
                createContentLayout(parent),
                entryPoint,
                lifecycleScope
            )

            TYPE_TWITTER -> TwitterViewHolder(
                createContentLayout(parent),
                networkChecker
            )

            // Paragraph views are built on the theme resolved from articleUi.theme, so their
            // styling follows that theme.
            TYPE_PARAGRAPH -> ParagraphViewHolder(
                ParagraphContentTypeView(ContextThemeWrapper(context, entryPoint.articleThemeSource().themeResId(articleUi.theme))),
                entryPoint
            )

            // The lead video and lead image types share LeadMediaHolder; only the view differs,
            // and leadViewType decides which type is requested.
            TYPE_LEAD_VIDEO -> LeadMediaHolder(
                createVideoLeadView(ContextThemeWrapper(context, entryPoint.articleThemeSource().themeResId(articleUi.theme))),
                entryPoint
            )

            TYPE_LEAD_IMAGE -> LeadMediaHolder(
                createImageLeadView(ContextThemeWrapper(context, entryPoint.articleThemeSource().themeResId(articleUi.theme))),
                entryPoint
            )

            // MPU and banner rows build the same holder. TYPE_MPU_ADVERT_EXTRA below builds it
            // again under its own type, which gives it a separate pool of recycled views.
            TYPE_MPU_ADVERT, TYPE_BANNER_ADVERT -> MpuAdvertHolder(
                layoutInflater.inflate(R.layout.article_mpu_advert_container, parent, false),
                highlight = true,
                subscriptionEnabled = flavorConfig.isSubscriptionEnabled
            )

            // The progress loader's root is cast to LinearLayout; the cast throws if that layout's
            // root is a different view class.
            TYPE_PROGRESS -> EmptyHolder(layoutInflater.inflate(R.layout.article_progress_loader, parent, false) as LinearLayout)
            TYPE_TAG_PAGE_TITLE -> SubscriptionViewHolder(
                layoutInflater.inflate(R.layout.taboola_feed_title, parent, false),
                flavorConfig.isSubscriptionEnabled
            )

            TYPE_TAG_PAGE_TABOOLA_ITEM -> TaboolaViewHolder(
                layoutInflater.inflate(R.layout.taboola_feed_item, parent, false) as ViewGroup,
                taboolaController,
                domainChecker
            )

            TYPE_CONTENT_COMMENT_COUNT -> CommentCountHolder(
                CommentCountView(context),
                flavorConfig.supportsComments(),
                entryPoint,
                lifecycleScope
            )

            // These three holders build their own views from the context through their create
            // factories.
            TYPE_CONTENT_IMAGE_CREDIT -> ImageCreditHolder.create(context)
            TYPE_CONTENT_SPACER -> SpacerHolder.create(context)
            TYPE_CONTENT_LAST_PARAGRAPH_SPACER -> LastParagraphSpacerHolder.create(context)
            TYPE_FACTBOX -> FactboxHolder(
                LayoutInflater.from(context).inflate(R.layout.article_content_factbox, parent, false),
                entryPoint
            )

            // Every holder of this type wraps the single shared teadsContainer.
            TYPE_WEB_TEADS -> TeadsHolder(teadsContainer)
            // Built on the article theme with the image presenter attached. The view is created in
            // code, so its full-width, wrap-height RecyclerView params are set here.
            TYPE_OVERFLOWING_IMAGE -> OverflowingImageHolder(
                OverflowingImageView(ContextThemeWrapper(context, entryPoint.articleThemeSource().themeResId(articleUi.theme)))
                    .apply {
                        attachPresenter(entryPoint.imagePresenter, this@apply)
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    },
                entryPoint
            )

            TYPE_MPU_ADVERT_EXTRA -> MpuAdvertHolder(
                layoutInflater.inflate(R.layout.article_mpu_advert_container, parent, false),
                highlight = true,
                subscriptionEnabled = flavorConfig.isSubscriptionEnabled
            )

            TYPE_CONTENT_MORE_TAGS -> MoreTagsHolder(MoreTagsView(context))
            // Comment support, live state, subscription and the text-to-speech entitlement are
            // read once, when each holder is created. A holder that already exists does not see
            // later changes to them.
            TYPE_CONTENT_WRAPPER -> ActionBarContentHolder(
                itemView = layoutInflater.inflate(R.layout.article_content_actionbar, parent, false),
                commentsEnabled = flavorConfig.supportsComments(),
                commentsRepository = entryPoint.articleSource,
                isNotLiveArticle = !articleUi.isLive,
                subscriptionEnabled = flavorConfig.isSubscriptionEnabled,
                hasTextToSpeech = configRepository.hasEntitlement(FeatureToggle.TEXT_TO_SPEECH),
                lifecycleScope = lifecycleScope
            )
            TYPE_CONTENT_LOCKED -> LockedContentHolder(layoutInflater.inflate(R.layout.view_paywall_content_type, parent, false),  paywallRepository, lifecycleScope)
            TYPE_CONTENT_BOTTOM_ACTON_BAR -> BottomActionBarHolder(layoutInflater.inflate(R.layout.article_content_bottom_actionbar, parent, false))
            TYPE_RECOMMENDED_ARTICLES -> RecommendedArticlesHolder(RecommendedArticlesBinding.inflate(layoutInflater, parent, false), openUrl)
            // tag falls back to the first of articleUi.tags when there is no primary tag. If there
            // is neither, first() throws NoSuchElementException, so this row can only be built for
            // an article with at least one tag.
            TYPE_CONTENT_PRIMARY_TAG_PLACEMENT -> PrimaryTagViewHolder(
                itemView = layoutInflater.inflate(R.layout.article_primary_tag_placement_content, parent, false),
                theme = articleTheme(context),
                tag = articleUi.primaryTag ?: articleUi.tags.first(),
                scope = lifecycleScope,
                topicRepository = entryPoint.topicRepository,
                loginRepository = entryPoint.loginRepository,
                onClick = onPrimaryTagClicked
            )

            TYPE_CONTENT_WHATSAPP_PLACEMENT -> WhatsAppPlacementHolder(
                itemView = layoutInflater.inflate(R.layout.article_whatsapp_placement_content, parent, false),
                theme = articleTheme(context),
                onDescriptionClick = onWhatsAppShareClicked,
                onButtonClick = onWhatsAppJoinClicked
            )

            else -> createFallbackHolder(parent, contentViewType)
        }
    }

    /**
     * Forwards to the holder after the base call; onViewDetachedFromWindow mirrors this for
     * detaching.
     */
    override fun onViewAttachedToWindow(holder: ArticleContentHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: ArticleContentHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    /**
     * The holder's own cleanup runs first. Taboola rows then lose their child views, so a reused
     * holder starts with an empty item container.
     */
    override fun onViewRecycled(holder: ArticleContentHolder) {
        holder.onRecycled()

        if (holder is TaboolaViewHolder) {
            holder.itemContainer.removeAllViews()
        }
    }

    /**
     * Every holder gets the same four arguments: the click subject, the shared content cache, the
     * article and the item at this position.
     */
    override fun onBindViewHolder(holder: ArticleContentHolder, position: Int) {
        holder.bind(clicks, adapterContentCache, articleUi, contentCollection!!.contentAt(position))
    }

    private fun createFallbackHolder(parent: ViewGroup, contentViewType: Int): ArticleContentHolder {
        // The exception is only built, not thrown: unknown types get an empty holder
        IllegalArgumentException("Unexpected viewType: $contentViewType")
        return EmptyContentHolder(createContentLayout(parent))
    }

    /**
     * This and the three click handlers below each emit one ArticleEvent on clicks and do nothing
     * else.
     */
    private fun openUrl(url: String, id: String, referrer: String) {
        clicks.onNext(ArticleEvent.OpenUrl(url, id, referrer))
    }

    private fun onPrimaryTagClicked() {
        clicks.onNext(ArticleEvent.PrimaryTagClicked)
    }

    private fun onWhatsAppShareClicked() {
        clicks.onNext(ArticleEvent.WhatsAppShareClicked)
    }

    private fun onWhatsAppJoinClicked() {
        clicks.onNext(ArticleEvent.WhatsAppJoinClicked)
    }

    /**
     * The Teads lifecycle calls here and in resumeTeads go straight to the collection and do
     * nothing after clear().
     */
    fun releaseTeads() {
        contentCollection?.release()
    }

    /**
     * Hands the new list and flags to the collection; no change is notified to the RecyclerView
     * from this method.
     */
    fun setContent(
        contentList: List<Content>,
        isArticleLocked: Boolean,
        displayPrimaryTagPlacement: Boolean,
        displayWhatsAppPlacement: Boolean
    ) {
        contentCollection?.update(
            contentList, isArticleLocked,
            displayPrimaryTagPlacement, displayWhatsAppPlacement
        )
    }

    fun resumeTeads() {
        contentCollection?.resume()
    }

    /**
     * Drops the collection without notifying the RecyclerView; getItemCount then returns 0.
     */
    fun clear() {
        contentCollection = null
    }

    override fun getItemCount(): Int = contentCollection?.itemCount() ?: 0

    /**
     * The id is the hash of contentId widened to Long, so any two items with equal contentId
     * report the same stable id.
     */
    override fun getItemId(position: Int) = contentCollection!!.contentAt(position).contentId.hashCode().toLong()

    /**
     * Adapter-made rows are resolved first through getContentViewType. Only when that yields
     * UNKNOWN_TYPE is the item matched against domain content classes. LockedContent appears in
     * both lookups, and the first one already returns TYPE_CONTENT_LOCKED for it. Example: a
     * VideoContent whose subType is neither YouTube nor JW goes through getVideoViewType to
     * UNKNOWN_TYPE, and onCreateViewHolder then gives it an empty fallback holder.
     */
    override fun getItemViewType(position: Int): Int {
        val contentViewType = getContentViewType(position)

        if (contentViewType != UNKNOWN_TYPE) {
            return contentViewType
        }

        val content = contentCollection!!.contentAt(position)

        return when (content) {
            is ParagraphContent ->
                return TYPE_PARAGRAPH

            is ImageContent ->
                return TYPE_SHARE_TOOLBAR

            is GalleryContent ->
                return TYPE_GALLERY

            is VideoContent ->
                return getVideoViewType(content.subType)

            is Tweet ->
                return TYPE_TWITTER

            is InstagramContent, is EmbeddedContent, is LiveEventContent ->
                return TYPE_EMBEDDED

            is FactboxContent ->
                return TYPE_FACTBOX

            is LockedContent ->
                return TYPE_CONTENT_LOCKED

            else -> unknownViewType("Unknown content type: $content")
        }
    }

    /**
     * Runs only while the collection exists and is not finished. With a null collection the check
     * yields null, which does not equal false, so nothing happens. The new row is announced at the
     * pre-insert itemCount minus one: with 12 rows it is reported at index 11, ahead of the row
     * that was previously last.
     */
    fun addTaboolaFeed() {
        if (contentCollection?.isFinished() == false) {
            val position = itemCount
            val collection = contentCollection

            if (collection != null) {
                // Subscribers do not get the Taboola feed when subscriptions are enabled
                if (subscriptionRepository.isSubscribed() && flavorConfig.isSubscriptionEnabled) {
                    return
                }
                // The notify is sent only when the collection reports that it accepted the item.
                if (insertTaboolaFeedItem(collection)) {
                    notifyItemRangeInserted(position - 1, 1) // 1 item
                }
            }
        }
    }

    /**
     * Follows the same flow as addTaboolaFeed, but without the subscriber check, so subscribers
     * can still get the WhatsApp row.
     */
    fun addWhatsAppPlacement() {
        if (contentCollection?.isFinished() == false) {
            val position = itemCount
            val collection = contentCollection
            if (collection != null && insertWhatsAppPlacement(collection)) {
                notifyItemRangeInserted(position - 1, 1) // 1 item
            }
        }
    }

    /**
     * These getters and getContentCount return null or 0 once the collection has been cleared.
     */
    fun getTopContent(): Content? = contentCollection?.topContent()

    fun getBottomContent(): Content? = contentCollection?.bottomContent()

    fun getSecondaryContent(): Content? = contentCollection?.secondaryContent()

    fun getContentCount(): Int = contentCollection?.contentCount() ?: 0

    /**
     * Returns -1 when top content is already present or the user is subscribed. Otherwise it
     * returns the collection's first placeholder index, or -1 when there is no collection. The
     * second and third variants below apply the same rule to bottom and secondary content.
     */
    fun getFirstPlaceholderIndex(): Int =
        when (
            contentCollection?.topContent() != null ||
                subscriptionRepository.isSubscribed()
        ) {
            true -> -1
            else -> contentCollection?.firstPlaceholderIndex() ?: -1
        }

    fun getSecondPlaceholderIndex(): Int =
        when (
            contentCollection?.bottomContent() != null ||
                subscriptionRepository.isSubscribed()
        ) {
            true -> -1
            else -> contentCollection?.secondPlaceholderIndex() ?: -1
        }

    fun getThirdPlaceholderIndex(): Int =
        when (
            contentCollection?.secondaryContent() != null ||
                subscriptionRepository.isSubscribed()
        ) {
            true -> -1
            else -> contentCollection?.thirdPlaceholderIndex() ?: -1
        }

    /**
     * View type ints; each must be distinct, because onCreateViewHolder branches on them and
     * RecyclerView pools recycled holders by them. UNKNOWN_TYPE is -1, so it matches no branch and
     * ends in the fallback holder.
     */
    companion object {
        private const val UNKNOWN_TYPE = -1
        private const val TYPE_LEAD_IMAGE = 0
        private const val TYPE_LEAD_VIDEO = 1
        private const val TYPE_PARAGRAPH = 2
        private const val TYPE_VIDEO_YOUTUBE = 3
        private const val TYPE_SHARE_TOOLBAR = 4
        private const val TYPE_GALLERY = 5
        private const val TYPE_EMBEDDED = 6
        private const val TYPE_TWITTER = 7
        private const val TYPE_MPU_ADVERT = 8
        private const val TYPE_PROGRESS = 9
        private const val TYPE_TAG_PAGE_TITLE = 10
        private const val TYPE_TAG_PAGE_TABOOLA_ITEM = 11
        private const val TYPE_WEB = 12
        private const val TYPE_CONTENT_COMMENT_COUNT = 13
        private const val TYPE_CONTENT_IMAGE_CREDIT = 14
        private const val TYPE_CONTENT_SPACER = 15
        private const val TYPE_CONTENT_LAST_PARAGRAPH_SPACER = 16
        private const val TYPE_BANNER_ADVERT = 17
        private const val TYPE_FACTBOX = 18
        private const val TYPE_WEB_TEADS = 19
        private const val TYPE_VIDEO_JW = 20
        private const val TYPE_OVERFLOWING_IMAGE = 21
        private const val TYPE_CONTENT_MORE_TAGS = 22
        private const val TYPE_MPU_ADVERT_EXTRA = 23
        private const val TYPE_CONTENT_WRAPPER = 24
        private const val TYPE_CONTENT_LOCKED = 25
        private const val TYPE_CONTENT_BOTTOM_ACTON_BAR = 26
        private const val TYPE_RECOMMENDED_ARTICLES = 27
        private const val TYPE_CONTENT_PRIMARY_TAG_PLACEMENT = 28
        private const val TYPE_CONTENT_WHATSAPP_PLACEMENT = 29

        private fun canShowPaywall(configRepository: UserRepository, articleUi: ArticleUi) = configRepository.isPremium && articleUi.hasPaywall

        /**
         * Builds a full-width, wrap-height LinearLayout with equal margins on all four sides,
         * taken from article_content_web_view_margin, and centers its children. The embedded,
         * Twitter and fallback holders use it as their container.
         */
        private fun createContentLayout(parent: ViewGroup): LinearLayout {
            val container = LinearLayout(parent.context)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val margin = parent.context.resources.getDimensionPixelSize(R.dimen.article_content_web_view_margin)

            lp.leftMargin = margin
            lp.rightMargin = margin
            lp.topMargin = margin
            lp.bottomMargin = margin

            container.gravity = Gravity.CENTER
            container.layoutParams = lp

            return container
        }

        /**
         * Both tests delegate to VideoType.matches on the raw subtype string. getVideoViewType
         * tries YouTube first, so a string that matches both is treated as YouTube.
         */
        private fun isJwVideoType(videoType: String) = VideoType.JW_VIDEO.matches(videoType)
        private fun isYoutubeVideoType(videoType: String) = VideoType.YOUTUBE_VIDEO.matches(videoType)
    }

    /**
     * The Taboola item is created with 0, and the collection decides whether to accept it. The
     * Boolean result, like the one from insertWhatsAppPlacement, controls whether the add method
     * notifies.
     */
    private fun insertTaboolaFeedItem(pCollection: ContentCollection) = pCollection.addTaboolaItem(TaboolaFeedItemContent(0))

    private fun insertWhatsAppPlacement(contentCollection: ContentCollection) = contentCollection.addWhatsAppPlacement(WhatsAppPlacementContent())

    /** The article's own theme over the screen's, which its placements' icons are drawn in. */
    private fun articleTheme(context: Context) = ContextThemeWrapper(context, entryPoint.articleThemeSource().themeResId(articleUi.theme)).theme

    private fun createVideoLeadView(context: Context) = LeadVideoView(context)

    private fun createImageLeadView(context: Context) = LeadImageView(context)

    /**
     * Computed on each read from articleUi.isVideoLead; it picks which lead view
     * onCreateViewHolder builds.
     */
    private val leadViewType: Int get() = if (articleUi.isVideoLead) TYPE_LEAD_VIDEO else TYPE_LEAD_IMAGE


    private fun unknownViewType(detailMessage: String): Int {
        return UNKNOWN_TYPE
    }

    private fun getVideoViewType(videoSubType: String): Int =
        when {
            isYoutubeVideoType(videoSubType) -> TYPE_VIDEO_YOUTUBE
            isJwVideoType(videoSubType) -> TYPE_VIDEO_JW
            else -> unknownViewType("Unknown video type: $videoSubType")
        }

    /**
     * Matches the rows the adapter itself adds (lead, adverts, loaders, spacers, Taboola rows and
     * placements) by class. Anything else returns UNKNOWN_TYPE, so getItemViewType moves on to
     * domain content.
     */
    private fun getContentViewType(position: Int) =
        when (contentCollection!!.contentAt(position)) {
            is LeadContent -> leadViewType
            is ContentMpuAdvert -> TYPE_MPU_ADVERT
            is ContentExtraMpuAdvert -> TYPE_MPU_ADVERT_EXTRA
            is ContentBannerAdvert -> TYPE_BANNER_ADVERT
            is ContentTeadsAdvert -> TYPE_WEB_TEADS
            is LoadingContent -> TYPE_PROGRESS
            is TaboolaFeedTitleContent -> TYPE_TAG_PAGE_TITLE
            is TaboolaFeedItemContent -> TYPE_TAG_PAGE_TABOOLA_ITEM
            is MoreTagsContent -> TYPE_CONTENT_MORE_TAGS
            is WebContent -> TYPE_WEB
            is CommentCountContent -> TYPE_CONTENT_COMMENT_COUNT
            is ImageCreditContent -> TYPE_CONTENT_IMAGE_CREDIT
            is LastParagraphSpacingContent -> TYPE_CONTENT_LAST_PARAGRAPH_SPACER
            is BottomSpacingContent -> TYPE_CONTENT_SPACER
            is OverFlowingContent -> TYPE_OVERFLOWING_IMAGE
            is ActionBarContent -> TYPE_CONTENT_WRAPPER
            is LockedContent -> TYPE_CONTENT_LOCKED
            is BottomActionBarContent -> TYPE_CONTENT_BOTTOM_ACTON_BAR
            is RecommendedArticlesContent -> TYPE_RECOMMENDED_ARTICLES
            is PrimaryTagPlacementContent -> TYPE_CONTENT_PRIMARY_TAG_PLACEMENT
            is WhatsAppPlacementContent -> TYPE_CONTENT_WHATSAPP_PLACEMENT
            else -> UNKNOWN_TYPE
        }
}
