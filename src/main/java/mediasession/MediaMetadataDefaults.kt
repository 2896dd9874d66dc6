package mediasession

import android.support.v4.media.MediaMetadataCompat

/**
 * Metadata for when the media session has told nothing yet: no media id, title or length.
 */
object MediaMetadataDefaults {
    fun empty(): MediaMetadataCompat = MediaMetadataCompat.Builder().build()
}
