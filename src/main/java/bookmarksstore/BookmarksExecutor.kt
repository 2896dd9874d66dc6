/*
 * Turns the Bookmarks intents into models and one-off effects for the store that
 * BookmarksStoreFactory builds. Between intents it keeps three things: the last loaded articles,
 * the articles the last Delete removed, and the ids selected in edit mode. load() rebuilds the
 * list from the local store's topics, keeping only the saved ids, and dispatches LoggedOut, Empty
 * or Loaded. Delete and Undo run in the executor's scope and then reload. Tap, Comment and Tag
 * look up an id among the articles from the last load.
 */
package bookmarksstore

import bookmarksstore.BookmarksContract.Intent
import bookmarksstore.BookmarksContract.Model
import bookmarksstore.BookmarksContract.SideEffect
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.news.local.NewsLocalStore
import javax.inject.Inject
import kotlinx.coroutines.launch
import ra.SsoRepository
import saved.SavedArticlesRepository
import teaser.TeaserListItem

/**
 * The Bookmarks tab's work: the signed-in reader's saved articles (their teasers as the local store keeps them),
 * their selection in edit mode, and their removal with an undo.
 */
class BookmarksExecutor @Inject constructor(
    private val ssoRepository: SsoRepository,
    private val savedArticles: SavedArticlesRepository,
    private val newsStore: NewsLocalStore,
) : CoroutineExecutor<Intent, Nothing, Model, Model, SideEffect>() {

    /**
     * Select, Tap, Comment, Tag and Delete all read this list, so they act on what the screen last
     * showed.
     */
    private var articles = emptyList<ArticleUi>()
    /**
     * Undo saves these again and then empties the list, so a second Undo saves nothing and only
     * reloads.
     */
    private var deleted = emptyList<ArticleUi>()
    private val selected = mutableSetOf<String>()

    override fun executeIntent(intent: Intent) {
        when (intent) {
            Intent.Reload -> load()
            is Intent.EditMode -> {
                selected.clear()
                dispatch(Model.DeleteVisible(false))
            }
            is Intent.Select -> {
                // remove() returns false when the id was absent, so one call toggles it; selecting
                // "a" twice leaves the set empty and hides the delete button.
                if (!selected.remove(intent.id)) selected.add(intent.id)
                dispatch(Model.Loaded(articles.items(), intent.id))
                dispatch(Model.DeleteVisible(selected.isNotEmpty()))
            }
            is Intent.Delete -> scope.launch {
                // Only ids found among the loaded articles are removed; other ids are dropped.
                deleted = articles.filter { it.id in intent.ids }
                deleted.forEach { savedArticles.removeArticle(it) }
                selected.clear()
                publish(SideEffect.ExitEditMode)
                dispatch(Model.DeleteVisible(false))
                // The reload comes before ShowUndo, so the undo prompt appears over the list
                // without the removed articles.
                load()
                publish(SideEffect.ShowUndo)
            }
            Intent.Undo -> scope.launch {
                deleted.forEach { savedArticles.saveArticle(it) }
                deleted = emptyList()
                load()
            }
            is Intent.Tap -> position(intent.id)?.let { publish(SideEffect.OpenArticle(it)) }
            is Intent.Comment -> position(intent.id)?.let { publish(SideEffect.OpenComments(it)) }
            is Intent.Tag -> articles.firstOrNull { it.id == intent.id }?.let { publish(SideEffect.OpenLink(it.url, it.title)) }
        }
    }

    private fun load() {
        if (!ssoRepository.isLoggedIn()) {
            dispatch(Model.LoggedOut)
            return
        }
        val ids = savedArticles.savedIds()
        // An article filed under two topics is kept once, at the place of its first topic.
        articles = newsStore.articleTopicKeys().flatMap { newsStore.articles(it) }.filter { it.id in ids }.distinctBy { it.id }
        dispatch(if (articles.isEmpty()) Model.Empty else Model.Loaded(articles.items()))
    }

    /** The article's place in the grid, after its header. */
    private fun position(id: String): Int? = articles.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.plus(1)

    /**
     * The header takes index 0, which is why position() adds one.
     */
    private fun List<ArticleUi>.items(): List<TeaserListItem> = listOf(TeaserListItem.Header) + map { TeaserListItem.Article(it) }
}
