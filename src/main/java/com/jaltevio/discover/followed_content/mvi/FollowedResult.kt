/*
 * Sealed set of results for the followed-items MVI flow. Load outcomes are nested under
 * LoadContent. Most other cases carry a list of FollowedItem, with DeleteItems also carrying the
 * removed items. OpenItem names the item to open, and ItemOpened carries no data.
 */
package com.jaltevio.discover.followed_content.mvi

import model.FollowedItem
import mvi.MviResult

sealed class FollowedResult : MviResult {

    sealed class LoadContent : FollowedResult() {
        data class Success(val items: List<FollowedItem>) : LoadContent()
        object Error : LoadContent()
    }

    data class ToggleItem(val items: List<FollowedItem>) : FollowedResult()
    data class ToggleEditMode(val items: List<FollowedItem>) : FollowedResult()
    data class LongClick(val items: List<FollowedItem>) : FollowedResult()

    data class DeleteItems(
        val items: List<FollowedItem>,
        val deletedItems: List<FollowedItem>
    ) : FollowedResult()

    data class OpenItem(val item: FollowedItem) : FollowedResult()
    data class UndoDeletedItems(val items: List<FollowedItem>) : FollowedResult()
    object ItemOpened : FollowedResult()
}
