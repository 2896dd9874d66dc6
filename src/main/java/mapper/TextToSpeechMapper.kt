/*
 * Builds the minimal metadata a session needs for read-aloud audio: id, title, audio url and
 * duration.
 */
package mapper

import android.support.v4.media.MediaMetadataCompat
import com.jaltevio.domain.model.textToSpeech.TextToSpeechMetadata
import javax.inject.Inject

/**
 * An article's text-to-speech audio becomes media metadata under the given media id.
 */
class TextToSpeechMapper @Inject constructor() {

    /**
     * The duration is copied unchanged, so it must already be in milliseconds, unlike episode
     * durations, which are scaled.
     */
    fun toMetadata(mediaId: String, metadata: TextToSpeechMetadata): MediaMetadataCompat =
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, metadata.title)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, metadata.audioUrl)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, metadata.duration)
            .build()
}
