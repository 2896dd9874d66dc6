package config

/**
 * The podcast settings of the build flavour, handed to the podcast module (PodcastsConfig.init).
 */
data class PodcastSettings(val isEnabled: Boolean)
