/*
 * UI events of the single-topic screen, matching the store's Intent cases one for one.
 */
package com.jaltevio.topic.ui.single

internal sealed class SingleTopicEvent {
    data object SwipeToRefresh : SingleTopicEvent()
    data object AddRemoveTopic : SingleTopicEvent()
    data class MenuItemClicked(val menuItemId: SingleTopicStore.MenuItemId) : SingleTopicEvent()
}
