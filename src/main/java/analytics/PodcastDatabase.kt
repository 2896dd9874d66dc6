package analytics

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Podcast listening analytics kept on the device: how often each episode was played.
 */
@Singleton
class PodcastDatabase @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun recordPlay(mediaId: String) {
        prefs.edit().putInt(mediaId, prefs.getInt(mediaId, 0) + 1).apply()
    }

    companion object {
        const val NAME = "podcast_analytics"
    }
}
