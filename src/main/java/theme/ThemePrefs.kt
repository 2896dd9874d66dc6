package theme

import android.content.Context

/**
 * The user's theme settings (day/night).
 */
class ThemePrefs(context: Context)
