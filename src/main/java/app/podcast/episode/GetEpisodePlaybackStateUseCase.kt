/*
 * Combines the media controller's connection, playback state and metadata into an
 * EpisodePlaybackState for the episode whose id is stored in the SavedStateHandle. Each emission
 * first checks that the controller is connected and is playing this episode. If not, it yields the
 * default idle state. Otherwise it maps the platform playback state to 0, 1 or 2.
 */
package app.podcast.episode

import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import media.AudioPlayerMediaController
import javax.inject.Inject

/**
 * Returns playback UI state for one episode screen
 */
class GetEpisodePlaybackStateUseCase @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val mediaController: AudioPlayerMediaController
) {
    /**
     * This is read on each emission, so a changed episodeId in the saved state takes effect on the
     * next update.
     */
    private fun getEpisodeId(): String? = savedStateHandle.get<String>("episodeId")

    fun observePlaybackState(): Flow<EpisodePlaybackState> {
        return combine(
            mediaController.isConnected,
            mediaController.playbackState,
            mediaController.metadata
        ) { isConnected, playbackState, metadata ->
            val activeEpisodeId = metadata.description.mediaId
            if (!isConnected || activeEpisodeId != getEpisodeId()) {
                return@combine EpisodePlaybackState()
            }

            // 1 = playing, 2 = buffering, 0 = idle
            val state = when (playbackState.state) {
                PlaybackStateCompat.STATE_PLAYING -> 1
                PlaybackStateCompat.STATE_BUFFERING,
                PlaybackStateCompat.STATE_CONNECTING,
                PlaybackStateCompat.STATE_SKIPPING_TO_NEXT,
                PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS -> 2

                else -> 0
            }

            EpisodePlaybackState(
                mediaId = activeEpisodeId,
                state = state
            )
        }
    }
}
