/*
 * Builds the article's head row and fills it in three steps. The view holds the child views and
 * passes render() to its presenter. LeadMediaPresenter works out the picture URL, its height and
 * its click event from the lead content. LeadMediaRenderer writes the picture, title, author and
 * tags into the view and reports the kind of lead to analytics. bindPresenter() must run first;
 * until then render() does nothing. The follow check runs on the I/O context, and each render
 * cancels the previous check.
 */
package com.jaltevio.article.fragment.leadmedia

import analytics.AnalyticsRepository
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.domain.repository.ArticleRepository
import app.domain.repository.AuthorFollowChecker
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.VideoContent
import com.solrodor.news.R
import core.TypefaceSource
import events.ClickSubject
import imageratio.ImageRatioResolver
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theming.ArticleThemeSource

/**
 * The article's head: its lead picture, title, author (with whether the reader follows them) and
 * tags. Taps on them go out as [ArticleEvent]s.
 */
abstract class ArticleDetailLeadMediaView(context: Context) : LinearLayout(context) {
    val mediaView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundResource(R.color.article_image_placeholder)
    }
    val playView = TextView(context).apply { setText(R.string.article_play_video) }
    val titleView = TextView(context).apply { setTextAppearance(R.style.TextAppearance_AppCompat_Headline) }
    val authorView = TextView(context)
    val tagsView = LinearLayout(context)

    private var presenter: LeadMediaPresenter? = null
    private var events: ClickSubject<ArticleEvent>? = null

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
        setPadding(padding, padding / 2, padding, padding / 2)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(mediaView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(playView)
        addView(titleView)
        addView(authorView)
        addView(tagsView)
    }

    fun bindPresenter(presenter: LeadMediaPresenter, events: ClickSubject<ArticleEvent>) {
        this.presenter = presenter
        this.events = events
    }

    fun render(articleUi: ArticleUi, content: Content) {
        // Events from the presenter go to the subject set in bindPresenter(); with none set, they
        // are dropped.
        presenter?.present(articleUi, content) { event -> events?.onNext(event) }
    }
}

/** The head of an article whose lead is a picture. */
class LeadImageView(context: Context) : ArticleDetailLeadMediaView(context)

/** The head of an article whose lead is a video: a tap on its cover plays it. */
class LeadVideoView(context: Context) : ArticleDetailLeadMediaView(context)

/**
 * Works out what the head shows: the lead's picture at the screen's width and the colour of the
 * article's tags.
 */
class LeadMediaPresenter(
    private val context: Context,
    private val view: ArticleDetailLeadMediaView,
    private val renderer: LeadMediaRenderer,
    articleRepository: ArticleRepository,
    private val imageRatioResolver: ImageRatioResolver,
    private val articleThemeSource: ArticleThemeSource,
) {
    fun present(articleUi: ArticleUi, content: Content, send: (ArticleEvent) -> Unit) {
        // Only a LeadContent carries media; any other content gives a head without a picture or a
        // media click.
        val media = (content as? LeadContent)?.media
        // A gallery shows its first image; a video gives no URL, so its picture view is hidden and
        // only the play text shows.
        val imageUrl = when (media) {
            is ImageContent -> media.url
            is GalleryContent -> media.images.firstOrNull()?.url
            else -> null
        }
        // A picture sends its own content; a gallery or a video sends a cover click with its
        // content id.
        val mediaClick: ArticleEvent? = when (media) {
            is ImageContent -> ArticleEvent.ImageClick(media)
            is GalleryContent -> ArticleEvent.CoverClick(media.contentId)
            is VideoContent -> ArticleEvent.CoverClick(media.contentId)
            else -> null
        }
        // The height is the screen width times the resolver's ratio: on a screen 1080 px wide, a
        // ratio of 0.5625 gives 607.5, truncated to 607 px.
        val imageHeight = (context.resources.displayMetrics.widthPixels * imageRatioResolver.ratio(true)).toInt()
        renderer.render(articleUi, imageUrl, imageHeight, articleThemeSource.defaultColor(articleUi.theme), mediaClick, send)
        view.playView.visibility = if (media is VideoContent) View.VISIBLE else View.GONE
        // The play text sends the same event as a tap on the picture.
        view.playView.setOnClickListener { mediaClick?.let(send) }
        view.contentDescription = articleUi.title
    }
}

/**
 * Puts the head on screen; whether the reader follows the author is read off the main thread.
 */
class LeadMediaRenderer(
    private val context: Context,
    private val view: ArticleDetailLeadMediaView,
    private val authorFollowChecker: AuthorFollowChecker,
    private val leadMediaTracker: LeadMediaTracker,
    private val typefaceSource: TypefaceSource,
    private val ioContext: CoroutineContext,
    uiContext: CoroutineContext,
) {
    /**
     * Follow checks are launched in this scope, so the byline is updated on uiContext.
     */
    private val scope = CoroutineScope(uiContext)
    private var followCheck: Job? = null

    fun render(articleUi: ArticleUi, imageUrl: String?, imageHeight: Int, tagColor: Int, mediaClick: ArticleEvent?, send: (ArticleEvent) -> Unit) {
        with(view.mediaView) {
            visibility = if (imageUrl == null) View.GONE else View.VISIBLE
            minimumHeight = imageHeight
            // Glide ties the request to the ImageView passed to it.
            imageUrl?.let { com.bumptech.glide.Glide.with(this).load(it).into(this) }
            setOnClickListener { mediaClick?.let(send) }
        }
        view.titleView.typeface = typefaceSource.medium()
        view.titleView.text = articleUi.title

        val author = articleUi.author
        view.authorView.visibility = if (author == null) View.GONE else View.VISIBLE
        view.authorView.typeface = typefaceSource.regular()
        // Cancelling first stops a check for an older article from rewriting a newer byline, and
        // leaves no check running for an article without an author.
        followCheck?.cancel()
        if (author != null) {
            view.authorView.text = context.getString(R.string.article_by, author.name)
            view.authorView.setOnClickListener { send(ArticleEvent.AuthorClick(author)) }
            followCheck = scope.launch {
                // The text changes only on a true answer; otherwise the plain byline set above
                // stays.
                if (withContext(ioContext) { authorFollowChecker.isFollowingAuthor(author.key) }) {
                    view.authorView.text = context.getString(R.string.article_by_following, author.name)
                }
            }
        }

        // The tag views are rebuilt on each render, so rendering again doesn't add duplicates.
        view.tagsView.removeAllViews()
        articleUi.tags.forEach { tag ->
            view.tagsView.addView(TextView(context).apply {
                text = tag.label
                setTextColor(tagColor)
                val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
                setPadding(0, padding / 2, padding, padding / 2)
                setOnClickListener { send(ArticleEvent.TagClick(tag)) }
            })
        }
        // This tracks on every render, not once per article.
        leadMediaTracker.track(articleUi, imageUrl != null)
    }
}

/** Tells the app's analytics which kind of lead each article showed. */
class LeadMediaTracker @Inject constructor(private val analyticsRepository: AnalyticsRepository) {
    fun track(articleUi: ArticleUi, hasMedia: Boolean) {
        // The screen name is article/lead/ followed by the lead type. An article with media but no
        // leadMediaType gives article/lead/image, and one without media gives article/lead/none.
        analyticsRepository.trackScreen("article/lead/${if (hasMedia) articleUi.leadMediaType ?: "image" else "none"}")
    }
}
