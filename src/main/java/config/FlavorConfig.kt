package config

// Borrowed (owner: start): the members the topic screens call.
interface FlavorConfig {
    fun isSubscriptionEnabled(): Boolean
    fun arePodcastsEnabled(): Boolean
}
