package app.podcast.episode

import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import media.AudioPlayerMediaController
import javax.inject.Inject

/**
 * Emits the episodeId currently being played, or null if nothing is playing.
 */
class GetPlayingEpisodeIdUseCase @Inject constructor(
    private val mediaController: AudioPlayerMediaController
) {
    /**
     * Only STATE_PLAYING counts, so buffering or paused playback yields null. While playing with
     * no media id, getMediaId gives an empty string rather than null.
     */
    fun observePlayingEpisodeId(): Flow<String?> = combine(
        mediaController.isConnected,
        mediaController.playbackState.map { it.state },
        mediaController.metadata,
    ) { isConnected, state, metadata ->
        if (isConnected && state == PlaybackStateCompat.STATE_PLAYING) metadata.getMediaId() else null
    }
}
