/*
 * Immutable view state for the followed-items screen, kept as a data class so a new state can be
 * made with copy.
 */
package com.jaltevio.discover.followed_content.mvi

import model.FollowedItem
import mvi.MviViewState

data class FollowedViewState(
    val isEditMode: Boolean,
    val items: List<FollowedItem>,
    val deletedItems: List<FollowedItem>,
    val openItem: FollowedItem?
) : MviViewState {
    companion object {
        /**
         * The start state is not in edit mode and has no items. openItem starts as
         * FollowedItem.default() rather than null, even though the field is nullable.
         */
        fun createDefault() = FollowedViewState(
            isEditMode = false,
            items = listOf(),
            deletedItems = listOf(),
            openItem = FollowedItem.default()
        )
    }
}
