package ze

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/** What the mini player shows: the session's item and state; duration in seconds, position in ms. */
data class MiniPlayerUiState(
    val playbackState: PlaybackStateCompat? = null,
    val errorMessage: String? = null,
    val metadata: MediaMetadataCompat? = null,
    val duration: Int = 0,
    val durationText: String = "",
    val position: Int = 0,
)
