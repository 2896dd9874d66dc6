/*
 * The MVIKotlin executor of a topic page. It turns the Refresh action and the page's intents into
 * Messages for the reducer and Labels for the view. Every load fetches into the store first and
 * then shows what the store holds, so a failed fetch still shows cached teasers. shownCount,
 * shared by all loads, caps how many stored teasers are shown.
 */
package com.jaltevio.topic.ui.page

import app.domain.repository.ArticleRepository
import app.domain.repository.TopicRepository
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.topic.ui.fetchFailure
import com.jaltevio.topic.ui.page.TopicStore.Intent
import com.jaltevio.topic.ui.page.TopicStore.Label
import com.jaltevio.topic.ui.page.TopicStore.State
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Fetches the topic's teasers from the news service into the local store and shows them from
 * there, PAGE_SIZE more at each LoadMore. A refresh that brings articles not shown before asks for
 * the new-articles button.
 */
internal class TopicExecutor @Inject constructor(
    private val topicRepository: TopicRepository,
    private val articleRepository: ArticleRepository,
) : CoroutineExecutor<Intent, TopicAction, State, TopicExecutor.Message, Label>() {

    /**
     * Grows by PAGE_SIZE at each LoadMore while more teasers exist; refreshes leave it as it is.
     */
    private var shownCount = PAGE_SIZE

    sealed class Message {
        data object Loading : Message()
        data object Refreshing : Message()
        data class Loaded(val items: List<TeaserItem>, val hasMore: Boolean) : Message()
        data class Failed(val error: Throwable) : Message()
        data object ErrorShown : Message()
    }

    override fun executeAction(action: TopicAction) {
        when (action) {
            is TopicAction.Refresh -> load(action.topicKey, force = false)
        }
    }

    /**
     * ItemShown hides the new-articles button only when the shown item is the first teaser. The
     * fragment reports the first teaser when the user scrolls back to the top.
     */
    override fun executeIntent(intent: Intent) {
        when (intent) {
            is Intent.TeaserClicked -> publish(
                if (intent.isSubscriptionNeeded) Label.SubscriptionRequired else Label.OpenArticle(intent.teaser.article)
            )
            is Intent.ItemShown -> if (intent.item == state().items.firstOrNull()) publish(Label.HideNewArticles)
            is Intent.TeaserLongClicked -> publish(Label.Share(intent.teaser.article))
            is Intent.ActionClicked -> publish(Label.OpenLink(intent.action))
            is Intent.LinkClicked -> publish(Label.OpenLink(intent.link))
            Intent.Refresh -> refresh()
            // Retry forces the fetch; the initial Refresh action does not.
            Intent.Retry -> load(state().topicKey, force = true)
            // Ignored when every stored teaser is already shown.
            Intent.LoadMore -> if (state().hasMore) {
                shownCount += PAGE_SIZE
                scope.launch { showArticles(state().topicKey) }
            }
            is Intent.ShareClicked -> publish(Label.Share(intent.item.article))
            is Intent.ErrorShown -> dispatch(Message.ErrorShown)
            Intent.Cleared -> Unit
        }
    }

    /**
     * Failed is dispatched only when the fetch failed and the store has no teasers for the topic;
     * otherwise the stored teasers stand in.
     */
    private fun load(topicKey: String, force: Boolean) {
        dispatch(Message.Loading)
        scope.launch {
            val error = fetch(topicKey, force)
            val items = showArticles(topicKey)
            if (error != null && items.isEmpty()) dispatch(Message.Failed(error))
        }
    }

    /**
     * Unlike load, a failed refresh reports Failed even when teasers are shown; the fragment then
     * shows a snackbar.
     */
    private fun refresh() {
        val topicKey = state().topicKey
        // Captured before the fetch so the new list can be compared. Example: shown ids {1, 2} and
        // stored list [3, 1, 2] after the refresh publish ShowNewArticles. A page that was empty
        // before the refresh never publishes it.
        val shownIds = state().items.map { it.article.id }.toSet()
        dispatch(Message.Refreshing)
        scope.launch {
            val error = fetch(topicKey, force = true)
            val items = showArticles(topicKey)
            when {
                error != null -> dispatch(Message.Failed(error))
                shownIds.isNotEmpty() && items.any { it.article.id !in shownIds } -> publish(Label.ShowNewArticles)
            }
        }
    }

    private suspend fun fetch(topicKey: String, force: Boolean): Throwable? =
        fetchFailure { topicRepository.refreshTopic(topicKey, force) }

    /**
     * Dispatches Loaded itself and returns the items for the caller's checks. Example: 45 stored
     * teasers with shownCount 20 give 20 items and hasMore true; with shownCount 60, all 45 show
     * and hasMore is false.
     */
    private suspend fun showArticles(topicKey: String): List<TeaserItem> {
        val articles = articleRepository.getArticlesByTopic(topicKey).filterNotNull()
        val items = articles.take(shownCount).map { TeaserItem(it) }
        dispatch(Message.Loaded(items, hasMore = articles.size > items.size))
        return items
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
