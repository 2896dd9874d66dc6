package migrations

import analytics.PodcastDatabase
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Brings the stored podcast data to the current version: data written by an older version is
 * dropped, then the version is recorded.
 */
class PodcastMigrations @Inject constructor(@ApplicationContext private val context: Context) {

    fun migrate() {
        val prefs = context.getSharedPreferences("podcast_migrations", Context.MODE_PRIVATE)
        if (prefs.getInt(KEY_VERSION, 0) < VERSION) {
            context.getSharedPreferences(PodcastDatabase.NAME, Context.MODE_PRIVATE).edit().clear().apply()
            prefs.edit().putInt(KEY_VERSION, VERSION).apply()
        }
    }

    private companion object {
        const val KEY_VERSION = "version"
        const val VERSION = 1
    }
}
