/*
 * Logs each podcast play and adds one to the stored play count for that media id.
 */
package analytics

import javax.inject.Inject
import logging.AppLog

/**
 * Tracks podcast and text-to-speech playback.
 */
class PodcastAnalytics @Inject constructor(private val database: PodcastDatabase) {

    fun trackPlay(mediaId: String) {
        AppLog.tree.log("#trackPlay %s", mediaId)
        database.recordPlay(mediaId)
    }
}
