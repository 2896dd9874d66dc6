package config

import javax.inject.Inject

// Borrowed from `start` (owner of config.FlavorConfig): the smallest form that the main screen calls.
class FlavorConfig @Inject constructor() {
    fun isPodcastsEnabled(): Boolean = false
}
