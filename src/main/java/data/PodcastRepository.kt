package data

import app.domain.repository.ArticleRepository
import app.domain.repository.TopicRepository
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.rxSingle
import podcast.Podcast
import podcast.PodcastsConfig

/**
 * The podcast is the topic named by the podcast settings; its articles are the episodes. Each read
 * refreshes the topic first. The mapper is not needed here: media metadata is built where the
 * media items are.
 */
class PodcastRepository(
    private val topicRepository: TopicRepository,
    private val articleRepository: ArticleRepository,
    @Suppress("unused") private val podcastMapper: PodcastMapper
) : app.domain.repository.PodcastRepository {

    @Volatile
    private var syncing = false

    fun all(): Observable<List<PodcastEntity>> = rxSingle { load() }.toObservable()

    override fun observePodcasts(): Flow<Result<List<Podcast>>> = flow {
        emit(runCatching { listOf(podcast()) })
    }

    override fun observePodcast(podcastId: String): Flow<Podcast?> = flow {
        emit(runCatching { podcast() }.getOrNull()?.takeIf { it.id == podcastId })
    }

    override fun observeEpisode(episodeId: String): Flow<Podcast.Episode?> = flow {
        emit(runCatching { podcast() }.getOrNull()?.episodes?.find { it.id == episodeId })
    }

    override suspend fun getEpisodes(key: String): List<Podcast.Episode> =
        podcast().takeIf { it.id == key }?.episodes.orEmpty()

    override suspend fun isSyncing(): Boolean = syncing

    private suspend fun podcast(): Podcast {
        val settings = PodcastsConfig.settings()
        val episodes = load().map {
            Podcast.Episode(it.id, settings.topicKey, it.title, it.author, it.imageUrl, it.mediaUrl)
        }
        return Podcast(settings.topicKey, settings.title, episodes)
    }

    private suspend fun load(): List<PodcastEntity> {
        val topicKey = PodcastsConfig.settings().topicKey
        syncing = true
        try {
            topicRepository.refreshTopic(topicKey, false)
        } finally {
            syncing = false
        }
        return articleRepository.getArticlesByTopic(topicKey).filterNotNull().map {
            PodcastEntity(it.id, it.title.orEmpty(), it.authorName.orEmpty(), it.imageUrl, it.url)
        }
    }
}
