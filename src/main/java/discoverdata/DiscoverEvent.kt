package discoverdata

/**
 * What the Discover screen does after a tap on one of its entries.
 */
sealed class DiscoverEvent {
    data class ShowTopicSnackbar(val topic: ContentItem.Topic) : DiscoverEvent()
    data class LaunchTopicFlow(val topic: ContentItem.Topic) : DiscoverEvent()
    object ShowLoginPrompt : DiscoverEvent()
    object LaunchSignIn : DiscoverEvent()
    object LaunchSsoFlow : DiscoverEvent()
}
