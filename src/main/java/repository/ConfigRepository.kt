/*
 * Reads named keys from its own RemoteConfig instance: urls come back as strings, flags go through
 * isEnabled, and feature flags read enable_ followed by the lowercased feature name.
 */
package repository

import config.RemoteConfig
import feature.Feature
import javax.inject.Inject

/**
 * The article screen's settings, from the app's remote configuration (its local defaults where
 * no value is set).
 */
class ConfigRepository @Inject constructor() {
    private val remoteConfig = RemoteConfig()

    fun getInFeedPlacementUrl(): String = remoteConfig.getValue("in_feed_placement_url")
    fun getSecondaryPlacementUrl(): String = remoteConfig.getValue("secondary_placement_url")
    fun isOzoneEnabled(): Boolean = remoteConfig.isEnabled("enable_ozone")
    /**
     * Unlike the other flags, any value except the exact string "false", including an empty one,
     * turns this on.
     */
    fun isRecommendationsEnabled(): Boolean = remoteConfig.getValue("enable_recommendations") != "false"
    /**
     * For example, a feature named IN_FEED reads the key enable_in_feed.
     */
    fun isFeatureEnabled(feature: Feature): Boolean = isFeatureEnabledKey(feature.name.lowercase())
    fun isFeatureEnabledKey(key: String): Boolean = remoteConfig.isEnabled("enable_$key")
    fun isTaboolaEnabled(): Boolean = remoteConfig.isEnabled("enable_taboola")
    fun getDefaultAdUnitId(): String = remoteConfig.getValue("default_ad_unit_id")
}
