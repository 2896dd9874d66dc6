/*
 * The events with data carry bookmark ids, one each, or a list for DeleteAction.
 */
package com.jaltevio.bookmarks.ui

/** What the user does on the Bookmarks tab. */
sealed class BookmarksEvent {
    object Start : BookmarksEvent()
    object LoginAction : BookmarksEvent()
    /**
     * Carries every id to remove in one event.
     */
    data class DeleteAction(val ids: List<String>) : BookmarksEvent()
    object Undo : BookmarksEvent()
    object EditModeAction : BookmarksEvent()
    object EditModeOff : BookmarksEvent()
    data class Select(val value: String) : BookmarksEvent()
    data class Tap(val id: String) : BookmarksEvent()
    data class Tag(val id: String) : BookmarksEvent()
    data class Comment(val id: String) : BookmarksEvent()
}
