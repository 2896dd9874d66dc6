package config

/**
 * What the app's build flavour offers.
 */
interface FlavorConfig {
    fun isPremiumEnabled(): Boolean
}
