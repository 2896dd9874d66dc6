/*
 * Drives the pager's toolbar and the loading of its articles. activate wires the toolbar,
 * subscribes to its clicks and calls refreshData, which loads the topic and its articles in a
 * main-thread coroutine and hands them to the view. Every toolbar action works on the article at
 * the pager's current index in the adapter, so setAdapter must come first. A signed-out bookmark
 * tap sets bookmarkAfterLogin; onLoggedIn replays it and onComplete drops it. dispose ends both
 * the toolbar subscription and the coroutines.
 */
package com.jaltevio.article.pager

import analytics.ArticleAnalytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.domain.repository.ArticleRepository
import app.domain.repository.TopicRepository
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import com.solrodor.news.R
import config.FlavorConfig
import controller.ArticleUiEvent
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import locker.TopicLocker
import logging.ErrorLogger
import navigator.AppNavigator
import network.NetworkChecker
import preferences.UserPrefManager
import ra.SsoRepository
import saved.SavedArticlesRepository
import schedulers.RxSchedulers
import share.ShareIntentFactory

/**
 * Drives the article pager: puts the topic's articles (the teasers My News shows) into its pages,
 * answers the bottom toolbar's actions on the article shown, and tells the view when the network is
 * missing or failed. Bookmarking needs a signed-in reader; signed out, the login prompt shows first.
 */
class ArticleController(
    private val view: ArticleDetailView,
    private val rxSchedulers: RxSchedulers,
    private val networkChecker: NetworkChecker,
    private val articleAnalytics: ArticleAnalytics,
    private val bookmarksAnalytics: ArticleAnalytics,
    private val bookmarksRepository: SavedArticlesRepository,
    private val ssoRepository: SsoRepository,
    private val flavorConfig: FlavorConfig,
    private val topicRepository: TopicRepository,
    private val articleRepository: ArticleRepository,
    private val userPrefManager: UserPrefManager,
    private val topicLocker: TopicLocker,
    private val articleNavigatable: AppNavigator,
) {
    /**
     * MainScope runs its launches on the main thread under a SupervisorJob, so one failing launch
     * leaves the others running; dispose cancels it.
     */
    private val scope = MainScope()
    private val disposables = CompositeDisposable()
    /**
     * Null until setAdapter; until then getArticleUi returns null, so toolbar taps and bookmark
     * toggles do nothing.
     */
    private var adapter: ArticleDetailPageAdapter? = null
    private var topic: Topic? = null

    /** A bookmark tap that waits for the reader to sign in. */
    private var bookmarkAfterLogin = false

    fun setAdapter(adapter: ArticleDetailPageAdapter) {
        this.adapter = adapter
    }

    fun activate() {
        view.setupToolbar()
        view.setToolbarShareVisible(true)
        view.setToolbarSharing(true)
        // observeOn the UI scheduler so onToolbarClick and its view calls run on the main thread.
        disposables.add(view.getToolbarClicks().observeOn(rxSchedulers.ui()).subscribe(::onToolbarClick))
        refreshData()
    }

    /** Loads the topic's articles, fetching its teasers first when none are kept yet. */
    fun refreshData() {
        val topicKey = view.getActivityInput().topicKey
        scope.launch {
            try {
                topic = topicRepository.getTopic(topicKey)
                var articles = articleRepository.getArticlesByTopic(topicKey).filterNotNull()
                // Only an empty list causes one refresh and one re-read; if the topic is still
                // empty, the view gets an empty list.
                if (articles.isEmpty()) {
                    topicRepository.refreshTopic(topicKey, false)
                    articles = articleRepository.getArticlesByTopic(topicKey).filterNotNull()
                }
                view.showArticles(articles)
                showBookmarkState()
            } catch (e: CancellationException) {
                // Cancellation from dispose is rethrown so it is neither logged nor shown as a
                // network problem.
                throw e
            } catch (e: Exception) {
                ErrorLogger.log(e, "Articles of %s", topicKey)
                // Connected but failed gives Failure; no connection gives Offline.
                view.handleState(if (networkChecker.isConnected()) ArticleUiEvent.Network.Failure else ArticleUiEvent.Network.Offline)
            }
        }
    }

    fun onStart() {
        // Only the offline case is reported; a connected start does nothing here.
        if (!networkChecker.isConnected()) view.handleState(ArticleUiEvent.Network.Offline)
    }

    fun onStop() = Unit

    fun onUserInteraction() = Unit

    fun onComplete() {
        // Drops a pending bookmark so a later sign-in does not save an article unasked.
        bookmarkAfterLogin = false
    }

    fun dispose() {
        disposables.dispose()
        scope.cancel()
    }

    /** The article of the page shown. */
    fun getArticleUi(): ArticleUi? = adapter?.articles?.getOrNull(view.getViewPagerCurrentItem())

    fun getCurrentTopic(): Topic? = topic

    fun selectArticleInList(articleUi: ArticleUi) {
        showBookmarkState()
    }

    fun onLoggedIn() {
        view.showLoginDialog(false)
        if (bookmarkAfterLogin) {
            // Cleared before toggling so the stored tap is replayed only once.
            bookmarkAfterLogin = false
            toggleBookmark()
        }
    }

    fun openDeepLink(deepLinkUrl: String, articleId: String) {
        val context = view.getContext()
        // setPackage keeps the view intent inside this app, so no other app can take the link.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl)).setPackage(context.packageName))
    }

    /** Links of this app open in its own screens, any other in its web view. */
    fun openUrl(url: String, openDeeplink: Boolean) {
        // The view's context must be an Activity here; any other context makes this cast throw.
        val activity = view.getContext() as Activity
        if (openDeeplink) openDeepLink(url, getArticleUi()?.id.orEmpty()) else articleNavigatable.openUrl(activity, url)
    }

    private fun onToolbarClick(itemId: Int) {
        // With no article on the current page, every tap is ignored.
        val article = getArticleUi() ?: return
        when (itemId) {
            R.id.article_detail_bottom_toolbar_share -> share(article)
            R.id.article_detail_bottom_toolbar_bookmarks ->
                if (ssoRepository.isLoggedIn()) {
                    toggleBookmark()
                } else {
                    bookmarkAfterLogin = true
                    view.showLoginDialog(true)
                }
            R.id.article_detail_bottom_toolbar_comments -> {
                articleAnalytics.trackCommentsClicked()
                view.showCommentsFragment()
            }
        }
    }

    private fun share(article: ArticleUi) {
        articleAnalytics.trackShare()
        view.getContext().startActivity(ShareIntentFactory.createShareIntent(article.title, SHARE_ID, article.url, article.id))
    }

    private fun toggleBookmark() {
        // The article is captured before launching, so the toggle acts on the page shown at tap
        // time even if the reader swipes meanwhile.
        val article = getArticleUi() ?: return
        scope.launch {
            if (article.id in bookmarksRepository.savedIds()) {
                bookmarksRepository.removeArticle(article)
                bookmarksAnalytics.trackArticleUnsaved()
                view.showTeaserUnbookmarked()
            } else {
                bookmarksRepository.saveArticle(article)
                bookmarksAnalytics.trackArticleSaved()
                view.showTeaserBookmarked()
            }
            showBookmarkState()
        }
    }

    private fun showBookmarkState() {
        // With no current article the null id is not among the saved ids, so the icon shows
        // unbookmarked.
        view.setToolbarBookmarking(getArticleUi()?.id in bookmarksRepository.savedIds())
    }

    private companion object {
        const val SHARE_ID = "article_id"
    }
}
