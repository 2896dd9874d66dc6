package ib

import android.app.Activity
import android.content.Context
import android.os.Bundle
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Shows each feature's tooltip once: the first time a screen that hosts it asks.
 */
class FeatureDiscoveryManager @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("feature_discovery", Context.MODE_PRIVATE)

    fun showFeature(activity: Activity, key: String, bundle: Bundle) {
        if (prefs.getBoolean(key, false) || activity !is FeatureDiscoveryHost) return
        if (activity.showFeatureTooltip()) prefs.edit().putBoolean(key, true).apply()
    }
}
