package af

import android.support.v4.media.session.PlaybackStateCompat
import javax.inject.Inject

/** The text that a player shows for a failed playback: the session's own error message. */
class ErrorMapper @Inject constructor() {
    fun toMessage(state: PlaybackStateCompat): String? = state.errorMessage?.toString()
}
