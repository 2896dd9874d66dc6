package config

import podcast.PodcastSettings

/**
 * Borrowed from `start` (owner): only the members the podcast part calls.
 */
interface FlavorConfig {
    fun isPodcastsEnabled(): Boolean

    fun podcastSettings(): PodcastSettings
}
