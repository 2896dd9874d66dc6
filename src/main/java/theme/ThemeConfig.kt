package theme

import androidx.appcompat.app.AppCompatDelegate

/**
 * The theme settings applied at start. [nightMode] is one of the AppCompatDelegate MODE_NIGHT_* values.
 */
data class ThemeConfig(@AppCompatDelegate.NightMode val nightMode: Int)
