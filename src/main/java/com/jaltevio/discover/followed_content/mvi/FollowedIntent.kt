/*
 * Defines the events the followed-content view emits, closely mirroring FollowedAction. Initial
 * and ItemUpdated have no action of the same name. OpenItem here carries the whole list along with
 * the item, whereas the matching action keeps only the item.
 */
package com.jaltevio.discover.followed_content.mvi

import model.FollowedItem
import mvi.MviIntent

sealed class FollowedIntent : MviIntent {
  object Initial : FollowedIntent()
  object ItemUpdated : FollowedIntent()
  data class OpenItem(val items: List<FollowedItem>, val item: FollowedItem) : FollowedIntent()
  data class ToggleItem(val items: List<FollowedItem>, val item: FollowedItem) : FollowedIntent()
  data class LongClick(val items: List<FollowedItem>, val item: FollowedItem) : FollowedIntent()
  data class ToggleEditMode(val items: List<FollowedItem>) : FollowedIntent()
  data class DeleteItems(val items: List<FollowedItem>) : FollowedIntent()
  data class UndoDeletedItems(val deletedItems: List<FollowedItem>) : FollowedIntent()
  object ItemOpened : FollowedIntent()
}
