package featurediscovery

import android.content.Intent

object FeatureDiscoveryActivity {

    /**
     * The launcher shortcuts open the main screen with one of these flags set to true.
     */
    private val SHORTCUT_EXTRAS = listOf(".my_news", ".discover", ".bookmarks")

    fun isShortcutLaunch(intent: Intent): Boolean = SHORTCUT_EXTRAS.any { intent.getBooleanExtra(it, false) }
}
