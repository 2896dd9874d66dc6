package data

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The podcasts of a podcast topic, as the news service serves them.
 */
interface PodcastApi {
    @GET("topics/{key}/podcasts")
    suspend fun getPodcasts(@Path("key") topicKey: String): List<PodcastDto>
}

data class PodcastDto(
    val id: String,
    val title: String,
    val description: String = "",
    val imageUrl: String? = null,
    val episodes: List<EpisodeDto> = emptyList(),
)

/** date is yyyy-MM-dd, duration in seconds, audio the episode's audio url. */
data class EpisodeDto(
    val id: String,
    val title: String,
    val author: String = "",
    val description: String = "",
    val date: String = "",
    val duration: Int = 0,
    val explicit: Boolean = false,
    val audio: String,
    val imageUrl: String? = null,
)
