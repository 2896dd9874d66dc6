package fe

import android.content.Intent

object DeepLinkParser {
    /** Set on the intents of the app's shortcuts. */
    const val EXTRA_FROM_SHORTCUT = "from_shortcut"

    fun isFromShortcut(intent: Intent): Boolean = intent.getBooleanExtra(EXTRA_FROM_SHORTCUT, false)
}
