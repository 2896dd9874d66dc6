/*
 * Lets ArticleController read the pager screen's state and drive it: the current page, context and
 * start input come in, the toolbar's taps arrive as a stream, and results, dialogs and network
 * states go out.
 */
package com.jaltevio.article.pager

import android.content.Context
import bb.SsoEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Topic
import controller.ArticleUiEvent
import io.reactivex.Observable

/**
 * The article pager as its [ArticleController] sees it.
 */
interface ArticleDetailView {

    /** What the screen was started with: the topic whose articles it pages through, and the first page. */
    data class ActivityInput(val topicKey: String, val topicName: String, val position: Int)

    /**
     * An index into the adapter's article list; the controller reads it with getOrNull, so an
     * index outside the list means no article.
     */
    fun getViewPagerCurrentItem(): Int
    fun getContext(): Context
    fun getAppContext(): Context
    fun getActivityInput(): ActivityInput
    fun handleState(event: ArticleUiEvent?)
    fun openDeepLink(deepLinkUrl: String, articleId: String)
    fun onArticleSelected(articleUi: ArticleUi)
    fun setToolbarSharing(shouldEnable: Boolean)
    fun setToolbarShareVisible(visible: Boolean)
    fun setToolbarBookmarking(shouldEnable: Boolean)
    /**
     * Emits the menu item id of each tap, matched against the bottom toolbar's R.id values.
     */
    fun getToolbarClicks(): Observable<Int>
    fun setToolbarBackground(showBackground: Boolean)
    fun openUrlDefault(url: String)
    fun openUrl(deepLinkUrl: String, openDeeplink: Boolean)
    fun showAuthorsFollowed()
    fun showAuthorsUnfollowed()
    fun showTeaserBookmarked()
    fun showTeaserUnbookmarked()
    fun showAuthors(authors: List<Author>)
    fun onSsoDialog(ssoEventOrigin: SsoEvent.SsoEventOrigin)
    fun showAccountScreen()
    /**
     * true shows the login prompt; false hides it after sign-in.
     */
    fun showLoginDialog(show: Boolean)
    fun getCurrentTopic(): Topic?
    fun refreshArticle()
    fun showArticles(articles: List<ArticleUi>)
    fun showCommentsFragment()
    fun setupToolbar()
    fun showBottomToolbar(show: Boolean)
    fun hideBottomToolbar()
}
