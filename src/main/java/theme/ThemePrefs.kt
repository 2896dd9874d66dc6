package theme

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

/**
 * Reads the theme the user chose from SharedPreferences. Without a saved choice the app follows the
 * system's dark mode.
 */
class ThemePrefs(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun build() = ThemeConfig(prefs.getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM))

    /** Keeps the user's choice and applies it at once. */
    fun save(@AppCompatDelegate.NightMode nightMode: Int) {
        prefs.edit().putInt(KEY_NIGHT_MODE, nightMode).apply()
        ThemeInstaller.install(build())
    }

    companion object {
        const val PREFS_NAME = "theme_prefs"
        const val KEY_NIGHT_MODE = "night_mode"
    }
}
