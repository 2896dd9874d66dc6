package ld

import android.support.v4.media.session.PlaybackStateCompat

/** Playback states that no session has sent. */
object PlaybackStates {
    /** Nothing plays, at position 0. */
    fun empty(): PlaybackStateCompat = PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0, 0f).build()
}
