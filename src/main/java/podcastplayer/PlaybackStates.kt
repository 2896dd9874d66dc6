package podcastplayer

import android.support.v4.media.session.PlaybackStateCompat
import android.widget.ImageButton
import com.solrodor.news.R

/** Playing, or buffering to play: the states in which the players' button offers pause. */
internal fun PlaybackStateCompat?.isPlaying(): Boolean =
    this?.state == PlaybackStateCompat.STATE_PLAYING || this?.state == PlaybackStateCompat.STATE_BUFFERING

/** Shows pause while [playing], else play. */
internal fun ImageButton.showPlaying(playing: Boolean) {
    setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    contentDescription = context.getString(if (playing) R.string.podcast_pause else R.string.podcast_play)
}
