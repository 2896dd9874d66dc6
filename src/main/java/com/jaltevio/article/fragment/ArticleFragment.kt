/*
 * Shows one article in a RecyclerView, with an adapter that is rebuilt whenever the store's state
 * holds a different ArticleUi object. The fragment is the ArticleDetailMviView of
 * ArticleDetailViewModel. Adapter clicks go through a ClickSubject: URL clicks are opened here and
 * all other clicks go to the event subject the store observes. render() pushes each state into the
 * adapter, and handleLabel() starts the activities that labels name. The view model needs the
 * article in the arguments under ARTICLE_UI, so when it is missing the fragment fetches it first.
 */
package com.jaltevio.article.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.article.adapter.AdapterContentCache
import app.article.adapter.ArticleContentAdapter
import app.domain.repository.PaywallController
import app.domain.repository.UserRepository
import app.domain.repository.ArticleRepository
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser
import bb.SsoError
import cb.SsoEventListener
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.jaltevio.article.databinding.FragmentArticleBinding
import com.jaltevio.article.fragment.paragraph.LinkResolver
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.article.ui.detail.ArticleDetailMviView
import com.jaltevio.article.ui.detail.ArticleDetailStore.Label
import com.jaltevio.article.ui.detail.ArticleDetailStore.State
import com.jaltevio.article.ui.detail.ArticleDetailViewModel
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Content
import com.jaltevio.gallery.detail.PhotoDetailActivity
import com.jaltevio.gallery.list.PhotoGalleryActivity
import com.jaltevio.gallery.list.PhotoGalleryController.Companion.toImageContentType
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.topic.ui.single.SingleTopicActivity
import com.jaltevio.video.videoPlayerIntent
import com.solrodor.news.R
import config.FlavorConfig
import dagger.hilt.android.AndroidEntryPoint
import delegates.viewBinding
import domaincheck.DomainChecker
import events.ClickSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import network.NetworkChecker
import routing.DeepLinkEvent
import routing.SubscriptionListener
import subscription.SubscriptionRepository
import taboola.TaboolaController
import teads.TeadsController
import vb.AuthNavigation

/**
 * One article: its title, author, tags and content, read from the news service through the
 * article's store (ArticleDetailViewModel); the store's labels open the screens they name. It is
 * the article screen's content and one page of the article pager.
 */
@OptIn(InternalMviKotlinApi::class)
@AndroidEntryPoint(Fragment::class)
class ArticleFragment : Hilt_ArticleFragment(R.layout.fragment_article), ArticleDetailMviView {

    /**
     * Most of these are passed straight to ArticleContentAdapter in newAdapter();
     * articleRepository is used only for the first fetch, and authNavigation only for login
     * labels.
     */
    @Inject
    lateinit var articleRepository: ArticleRepository

    @Inject
    lateinit var authNavigation: AuthNavigation

    @Inject
    lateinit var domainChecker: DomainChecker

    @Inject
    lateinit var linkResolver: LinkResolver

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var teadsController: TeadsController

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    @Inject
    lateinit var networkChecker: NetworkChecker

    @Inject
    lateinit var paywallController: PaywallController

    @Inject
    lateinit var taboolaController: TaboolaController

    private val viewModel: ArticleDetailViewModel by viewModels()
    private val binding by viewBinding(FragmentArticleBinding::bind)
    /**
     * The store subscribes to this through events(); only non-URL clicks are sent into it.
     */
    private val events = PublishSubject<ArticleEvent>()
    /**
     * Every adapter this fragment makes gets this one subject, so its routing stays the same
     * across adapter rebuilds.
     */
    private val clicks = ClickSubject<ArticleEvent>().apply {
        subscribe { event -> if (event is ArticleEvent.OpenUrl) openUrl(event.url) else events.onNext(event) }
    }
    /**
     * This field is handed to each new adapter, so it outlives an adapter rebuild.
     */
    private val contentCache = AdapterContentCache()

    /** The content's adapter, made for the article that the state shows. */
    private var adapter: ArticleContentAdapter? = null
    /**
     * render() compares this by identity, so a state carrying an equal but different ArticleUi
     * object still gets a new adapter.
     */
    private var adapterArticle: ArticleUi? = null

    /**
     * Passed to the login sheet; both callbacks ignore the outcome.
     */
    private val ssoEventListener = object : SsoEventListener {
        override fun onSsoError(ssoError: SsoError) = Unit

        override fun onSsoEvent(userInfo: SsoResult<SsoUser>, ssoEventOrigin: SsoEvent.SsoEventOrigin) = Unit
    }

    /**
     * Missing arguments give an empty id.
     */
    val articleId: String get() = requireArguments().getString(ARTICLE_ID).orEmpty()

    override fun events(observer: Observer<ArticleEvent>): Disposable = events.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fetched article is written into the arguments, so a view created again attaches the
        // store at once without fetching.
        if (requireArguments().containsKey(ARTICLE_UI)) {
            viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle(), ::isActivityResumed)
            return
        }
        // The store starts from the article as the news service sends it (with its author and
        // tags); an article that it doesn't know shows the empty state.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = articleRepository.fetchArticle(articleId)) {
                is Ok -> {
                    // A TOPIC_KEY argument replaces the article's own topic key in the stored
                    // copy; without one, the article is stored as fetched.
                    val topicKey = requireArguments().getString(TOPIC_KEY)
                    val article = result.value.article
                    requireArguments().putSerializable(ARTICLE_UI, if (topicKey == null) article else article.copy(topicKey = topicKey))
                    // The qualified this is needed because inside launch the plain this is the
                    // coroutine scope.
                    viewModel.onViewCreated(this@ArticleFragment, viewLifecycleOwner.essentyLifecycle(), ::isActivityResumed)
                }
                is Err -> showEmpty()
            }
        }
    }

    override fun render(model: State) {
        activity?.title = model.articleUi.title
        // The spinner stays up while content is null, which is also the case when content has not
        // arrived yet.
        binding.pbArticle.isVisible = model.content == null
        binding.tvArticleEmpty.isVisible = model.isEmpty
        // The old adapter is reused only while the state holds the very ArticleUi object it was
        // built for; otherwise newAdapter() clears it and swaps in a new one.
        val adapter = adapter?.takeIf { adapterArticle === model.articleUi } ?: newAdapter(model.articleUi)
        // Every state resets the content and redraws the whole list; null content becomes an empty
        // list.
        adapter.setContent(model.content.orEmpty(), model.isLocked, model.primaryTagPlacementShown, model.inFeedPlacementShown)
        adapter.notifyDataSetChanged()
    }

    /**
     * Labels without a case here fall to the else branch and are ignored.
     */
    override fun handleLabel(label: Label) {
        when (label) {
            is Label.OpenTopic -> startActivity(SingleTopicActivity.newIntent(requireContext(), label.topicKey, label.name))
            is Label.Share -> startActivity(label.intent)
            is Label.SsoLogin, is Label.Login ->
                authNavigation.showLogin(SsoEvent.SsoEventOrigin.Article, childFragmentManager, ssoEventListener)
            is Label.Subscribe -> (activity as? SubscriptionListener)?.onEvent(DeepLinkEvent.Subscribe(label.trigger))
            is Label.OpenComments -> (activity as? SingleArticleActivity)?.showComments(label.articleUi)
            is Label.OpenGallery -> startActivity(
                PhotoGalleryActivity.createIntent(requireContext(), Content(label.content.contentId.hashCode(), GALLERY, articleId, 0), activity?.title?.toString())
            )
            is Label.OpenImage -> startActivity(
                Intent(requireContext(), PhotoDetailActivity::class.java)
                    .putParcelableArrayListExtra("photos", arrayListOf(label.image.toImageContentType()))
                    .putExtra("position", 0)
            )
            is Label.PlayVideo -> (label.content as? VideoContent)?.let {
                // Only a VideoContent is played; a PlayVideo label carrying other content does
                // nothing.
                startActivity(videoPlayerIntent(requireContext(), label.articleUi, label.contentType, it))
            }
            else -> Unit
        }
    }

    /** The authors' follow state changed elsewhere (the article pager). */
    fun updateAuthors(authors: List<Author>?) = Unit

    /**
     * This is passed as a function, so the view model gets a fresh answer on each call; it returns
     * false once the fragment has no activity.
     */
    private fun isActivityResumed() = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

    private fun openUrl(url: String) = linkResolver.open(requireActivity(), url)

    private fun newAdapter(articleUi: ArticleUi): ArticleContentAdapter {
        // The previous adapter is cleared before its replacement is built.
        adapter?.clear()
        return ArticleContentAdapter(
            requireContext(), userRepository, flavorConfig, articleUi, teadsController, clicks, contentCache,
            viewLifecycleOwner.lifecycleScope, subscriptionRepository, networkChecker, paywallController, taboolaController, domainChecker
        ).also {
            // The adapter and its article are recorded, so the next render with the same ArticleUi
            // reuses this adapter.
            adapter = it
            adapterArticle = articleUi
            binding.rvArticle.adapter = it
        }
    }

    override fun onDestroyView() {
        // With the adapter set to null, a recreated view gets a new adapter on its first render.
        adapter?.clear()
        adapter = null
        super.onDestroyView()
    }

    /**
     * This runs only after a failed fetch; the view model is never attached then, so no later
     * render replaces this state.
     */
    private fun showEmpty() {
        binding.pbArticle.isVisible = false
        binding.tvArticleEmpty.isVisible = true
    }

    companion object {
        /**
         * This uses the same key as the single-article activity's extra.
         */
        const val ARTICLE_ID = SingleArticleActivity.EXTRA_ARTICLE_ID
        const val TOPIC_KEY = "topic_key"
        private const val GALLERY = "gallery"

        /** The key the store's view model reads its article under. */
        const val ARTICLE_UI = "articleUi"

        /**
         * A null topicKey reads back as null in onViewCreated, so the article keeps its own topic
         * key.
         */
        fun newInstance(articleId: String, topicKey: String? = null): ArticleFragment =
            ArticleFragment().apply { arguments = bundleOf(ARTICLE_ID to articleId, TOPIC_KEY to topicKey) }
    }
}
