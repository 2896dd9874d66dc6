package bookmarksstore

import teaser.TeaserListItem

/**
 * The Bookmarks tab's store: what the screen shows, what it does once, and what the user asks.
 */
object BookmarksContract {
    sealed class Model {
        object Loading : Model()
        data class DeleteVisible(val visible: Boolean) : Model()
        object LoggedOut : Model()
        object Empty : Model()
        data class Error(val error: Throwable) : Model()

        /** The saved articles; a non-empty [selectedId] only toggles that article's selection. */
        data class Loaded(val items: List<TeaserListItem>, val selectedId: String = "") : Model()
    }

    sealed class SideEffect {
        data class OpenArticle(val position: Int) : SideEffect()
        data class OpenComments(val position: Int) : SideEffect()
        data class OpenLink(val url: String, val title: String) : SideEffect()
        object ShowUndo : SideEffect()
        object ExitEditMode : SideEffect()
    }

    sealed class Intent {
        object Reload : Intent()
        data class Delete(val ids: List<String>) : Intent()
        object Undo : Intent()
        data class EditMode(val on: Boolean) : Intent()
        data class Select(val id: String) : Intent()
        data class Tap(val id: String) : Intent()
        data class Tag(val id: String) : Intent()
        data class Comment(val id: String) : Intent()
    }
}
