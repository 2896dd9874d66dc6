package theme

import androidx.appcompat.app.AppCompatDelegate

object ThemeInstaller {

    /**
     * Sets the app-wide night mode; activities created afterwards use it.
     */
    fun install(config: ThemeConfig) {
        AppCompatDelegate.setDefaultNightMode(config.nightMode)
    }
}
