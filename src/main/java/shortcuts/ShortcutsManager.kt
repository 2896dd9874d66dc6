package shortcuts

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shortcutconfig.ShortcutsConfig

/**
 * Publishes the launcher shortcuts of [config] as dynamic shortcuts.
 */
class ShortcutsManager(
    private val context: Context,
    private val config: ShortcutsConfig,
    private val ioContext: CoroutineDispatcher
) {

    /**
     * Replaces the app's dynamic shortcuts with the configured ones.
     */
    fun setup() {
        ShortcutManagerCompat.setDynamicShortcuts(context, config.shortcuts())
    }

    /**
     * Updates the labels and icons of the published shortcuts (for example after a language change)
     * off the main thread.
     */
    fun refresh() {
        CoroutineScope(ioContext).launch {
            ShortcutManagerCompat.updateShortcuts(context, config.shortcuts())
        }
    }
}
