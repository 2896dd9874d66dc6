/*
 * Declares podcast catalog access as flows, plus suspending episode, sync and refresh calls.
 */
package app.domain.repository

import kotlinx.coroutines.flow.Flow
import podcast.Podcast

/**
 * Repository interface for podcast catalog operations
 */
interface PodcastRepository {
    /**
     * Errors arrive as Result values inside the flow.
     */
    fun observePodcasts(): Flow<Result<List<Podcast>>>
    fun observePodcast(podcastId: String): Flow<Podcast?>
    fun observeEpisode(episodeId: String): Flow<Podcast.Episode?>
    suspend fun getEpisodes(key: String): List<Podcast.Episode>
    suspend fun isSyncing(): Boolean
    suspend fun refresh()
}
