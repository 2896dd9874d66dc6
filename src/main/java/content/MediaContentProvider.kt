package content

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import app.domain.repository.PodcastRepository
import app.domain.repository.TextToSpeechRepository
import concurrency.IoContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mapper.MetadataMapper
import mapper.TextToSpeechMapper
import podcast.Podcast
import session.MediaResultCallback

/**
 * The media a browser sees: the root holds the podcasts, each podcast its episodes. An article's
 * text-to-speech audio is looked up when it is played.
 */
class MediaContentProvider(
    private val podcastRepository: PodcastRepository,
    private val textToSpeechRepository: TextToSpeechRepository,
    private val mapper: MetadataMapper,
    private val textToSpeechMapper: TextToSpeechMapper,
    private val ioContext: IoContext
) {
    @Volatile
    private var podcasts: List<Podcast>? = null
    private val scope = CoroutineScope(SupervisorJob() + ioContext)

    fun isReady(): Boolean = podcasts != null

    fun getChildren(parentMediaId: String): MutableList<MediaBrowserCompat.MediaItem> {
        val loaded = podcasts.orEmpty()
        if (parentMediaId == ROOT) {
            return loaded.mapTo(mutableListOf()) { mapper.toBrowsableItem(it) }
        }
        val podcast = loaded.find { it.id == parentMediaId } ?: return mutableListOf()
        return podcast.episodes.mapTo(mutableListOf()) {
            MediaBrowserCompat.MediaItem(
                mapper.toMetadata(it, podcast.title).description,
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
            )
        }
    }

    /**
     * Loads the podcasts and reports on the main thread. A first load that has already succeeded
     * is not repeated; a refresh always loads.
     */
    fun refresh(callback: MediaResultCallback, isFromRefresh: Boolean = false) {
        if (isReady() && !isFromRefresh) {
            callback.onRefreshComplete(true)
            return
        }
        scope.launch {
            val result = runCatching { load() }
            withContext(Dispatchers.Main) { callback.onRefreshComplete(result.isSuccess) }
        }
    }

    private suspend fun load() {
        podcasts = podcastRepository.observePodcasts().first().getOrThrow()
    }

    /** The podcast title and the episodes of the podcast that holds the given episode. */
    fun queueFor(mediaId: String): Pair<String, List<MediaMetadataCompat>>? {
        val podcast = podcasts.orEmpty().find { p -> p.episodes.any { it.id == mediaId } } ?: return null
        return podcast.title to podcast.episodes.map { mapper.toMetadata(it, podcast.title) }
    }

    /**
     * The episode whose audio is at the url, else the text-to-speech audio that the url describes
     * (with the article's id as its media id, when given).
     */
    suspend fun metadataForUri(url: String, articleId: String? = null): MediaMetadataCompat? {
        if (!isReady()) runCatching { withContext(ioContext) { load() } }
        podcasts.orEmpty().forEach { podcast ->
            podcast.episodes.find { it.mediaUrl == url }?.let { return mapper.toMetadata(it, podcast.title) }
        }
        return withContext(ioContext) {
            runCatching { textToSpeechRepository.fetchMetadata(url) }.getOrNull()
                ?.let { textToSpeechMapper.toMetadata(articleId ?: url, it) }
        }
    }

    companion object {
        const val ROOT = "__ROOT__"
    }
}
