package data

import android.content.Context
import app.domain.repository.TopicRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.rxSingle
import podcast.Podcast

/**
 * The podcasts of the news service's podcast topics. The last ones fetched are kept on the device
 * (as JSON in shared preferences), so they show without network; the first read with none kept
 * fetches them.
 */
@Singleton
class PodcastRepository @Inject constructor(
    private val topicRepository: TopicRepository,
    private val api: PodcastApi,
    @ApplicationContext context: Context,
) : app.domain.repository.PodcastRepository {
    private val prefs = context.getSharedPreferences("podcast_store", Context.MODE_PRIVATE)
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<PodcastDto>>(Types.newParameterizedType(List::class.java, PodcastDto::class.java))
    private val podcasts = MutableStateFlow(prefs.getString(PODCASTS, null)?.let(adapter::fromJson)?.map(::toPodcast))
    private val syncing = MutableStateFlow(false)

    /** The episodes of all podcasts, for the podcast module's media browser. */
    fun all(): Observable<List<PodcastEntity>> = rxSingle {
        loaded().flatMap { it.episodes }.map { PodcastEntity(it.id, it.title, it.author, it.imageUrl, it.mediaUrl) }
    }.toObservable()

    /** A failed first fetch emits a failure, then the podcasts once a refresh brings them. */
    override fun observePodcasts(): Flow<Result<List<Podcast>>> = flow {
        if (podcasts.value == null) runCatching { refresh() }.onFailure { emit(Result.failure(it)) }
        emitAll(podcasts.filterNotNull().map { Result.success(it) })
    }

    override fun observePodcast(podcastId: String): Flow<Podcast?> =
        observePodcasts().map { result -> result.getOrThrow().find { it.id == podcastId } }

    override fun observeEpisode(episodeId: String): Flow<Podcast.Episode?> =
        observePodcasts().map { result -> result.getOrThrow().flatMap { it.episodes }.find { it.id == episodeId } }

    override suspend fun getEpisodes(key: String): List<Podcast.Episode> =
        loaded().find { it.id == key }?.episodes.orEmpty()

    override suspend fun isSyncing(): Boolean = syncing.value

    /** Fetches the podcasts of every podcast topic and keeps them. */
    override suspend fun refresh() {
        syncing.value = true
        try {
            if (topicRepository.getAllTopics().isEmpty()) topicRepository.refreshTopics(false)
            val fetched = topicRepository.getAllTopics().filter { it.isPodcast }.flatMap { api.getPodcasts(it.key) }
            prefs.edit().putString(PODCASTS, adapter.toJson(fetched)).apply()
            podcasts.value = fetched.map(::toPodcast)
        } finally {
            syncing.value = false
        }
    }

    private suspend fun loaded(): List<Podcast> = observePodcasts().first().getOrThrow()

    private fun toPodcast(dto: PodcastDto) = Podcast(
        dto.id, dto.title,
        dto.episodes.map {
            Podcast.Episode(
                it.id, dto.id, it.title, it.author, it.imageUrl ?: dto.imageUrl, it.audio, dto.title,
                it.description, it.date, it.duration, it.explicit
            )
        },
        dto.description, dto.imageUrl
    )

    private companion object {
        const val PODCASTS = "podcasts"
    }
}
