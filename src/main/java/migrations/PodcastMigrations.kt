package migrations

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Brings the podcast data kept on the device up to the layout of this version, once per version:
 * a store from an older layout is dropped so the podcast module fills it again from the feed.
 */
class PodcastMigrations @Inject constructor(@ApplicationContext private val context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun migrate() {
        if (prefs.getInt(KEY_VERSION, 0) >= VERSION) return
        context.deleteDatabase(PODCASTS_DATABASE)
        prefs.edit().putInt(KEY_VERSION, VERSION).apply()
    }

    private companion object {
        const val PREFS_NAME = "podcast_migrations"
        const val KEY_VERSION = "version"
        const val VERSION = 1
        const val PODCASTS_DATABASE = "podcasts.db"
    }
}
