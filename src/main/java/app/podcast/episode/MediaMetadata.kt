/*
 * Reads the media id from the metadata, giving an empty string when it is absent.
 */
package app.podcast.episode

import android.support.v4.media.MediaMetadataCompat

fun MediaMetadataCompat.getMediaId(): String {
    return getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).orEmpty()
}
