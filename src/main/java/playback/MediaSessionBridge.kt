package playback

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.solrodor.news.R
import content.MediaContentProvider

/**
 * Keeps the session's queue and its current item. A podcast episode is queued with the other
 * episodes of its podcast; other media (an article's audio) is queued alone.
 */
class MediaSessionBridge(
    private val context: Context,
    private val contentProvider: MediaContentProvider,
    private val callback: Callback
) {
    interface Callback {
        fun onMetadataChanged(metadata: MediaMetadataCompat)
        fun onQueueChanged(title: String, newQueue: List<MediaSessionCompat.QueueItem>)
        fun onSkipToQueueItem(queueIndex: Int)
        fun onError()
    }

    private var queue: List<MediaMetadataCompat> = emptyList()
    private var index = 0

    fun current(): MediaMetadataCompat? = queue.getOrNull(index)

    /** Queues the item; false when it is no known episode and no metadata is given. */
    fun setQueue(mediaId: String, metadata: MediaMetadataCompat? = null): Boolean {
        val (title, items) = contentProvider.queueFor(mediaId)
            ?: metadata?.let { context.getString(R.string.media_queue_title) to listOf(it) }
            ?: return false
        queue = items
        index = items.indexOfFirst { it.description.mediaId == mediaId }.coerceAtLeast(0)
        callback.onQueueChanged(title, items.mapIndexed { i, item -> MediaSessionCompat.QueueItem(item.description, i.toLong()) })
        return true
    }

    fun skipToQueueItem(queueId: Long) {
        if (queueId !in queue.indices) return
        index = queueId.toInt()
        callback.onSkipToQueueItem(index)
    }

    fun updateMetadata() {
        current()?.let(callback::onMetadataChanged) ?: callback.onError()
    }
}
