package featurediscovery

import android.content.Intent
import shortcutconfig.ShortcutsConfig

object ShortcutIntents {

    /**
     * The launcher shortcuts open the main screen with one of these flags set to true.
     */
    private val SHORTCUT_EXTRAS = listOf(ShortcutsConfig.ID_MY_NEWS, ShortcutsConfig.ID_DISCOVER, ShortcutsConfig.ID_BOOKMARKS)

    fun isShortcutLaunch(intent: Intent): Boolean = SHORTCUT_EXTRAS.any { intent.getBooleanExtra(it, false) }
}
