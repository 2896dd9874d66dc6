/*
 * Declares the contract of the topic page store. It lists the intents the page sends, the State
 * that TopicReducer in TopicStoreFactory builds, and one-off labels for opening, sharing, links
 * and the new-articles button.
 */
package com.jaltevio.topic.ui.page

import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.topic.ui.page.TopicStore.Intent
import com.jaltevio.topic.ui.page.TopicStore.Label
import com.jaltevio.topic.ui.page.TopicStore.State

/**
 * A topic's article teasers, shown a page at a time.
 */
interface TopicStore : Store<Intent, State, Label> {

    /**
     * The factory passes TopicExecutor as the executor, so it receives every intent below.
     */
    sealed class Intent {
        data class TeaserClicked(val teaser: TeaserItem, val isSubscriptionNeeded: Boolean) : Intent()
        /** Scrolling up reached the first teaser: the new-articles button is no longer needed. */
        data class ItemShown(val item: TeaserItem) : Intent()
        data class TeaserLongClicked(val teaser: TeaserItem, val isSubscriptionNeeded: Boolean) : Intent()
        /** A call to action with the url it leads to. */
        data class ActionClicked(val action: String) : Intent()
        data class LinkClicked(val link: String) : Intent()
        data object Refresh : Intent()
        data object Retry : Intent()
        data object LoadMore : Intent()
        data class ShareClicked(val item: TeaserItem) : Intent()
        /**
         * Reports that the UI has displayed the error. The reducer sets State.error back to null
         * only for an ErrorShown message, or when a new Loading or Refreshing starts.
         */
        data class ErrorShown(val error: Throwable) : Intent()
        data object Cleared : Intent()
    }

    /**
     * isLoading is true only while a load runs on an empty list, and isRefreshing is true while a
     * reload runs. Both stay set until a Loaded or Failed message arrives.
     */
    data class State(
        val topicKey: String,
        val items: List<TeaserItem> = emptyList(),
        val hasMore: Boolean = false,
        val isLoading: Boolean = false,
        val isRefreshing: Boolean = false,
        val error: Throwable? = null,
    )

    /**
     * Labels are one-off effects for the UI and are never kept in State.
     */
    sealed class Label {
        data class OpenArticle(val article: ArticleUi) : Label()
        data object SubscriptionRequired : Label()
        data class Share(val article: ArticleUi) : Label()
        data class OpenLink(val link: String) : Label()
        data object ShowNewArticles : Label()
        data object HideNewArticles : Label()
    }
}
