package audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.coroutines.flow.Flow
import texttospeech.TextToSpeechState

/**
 * The app's media session as the screens see it: what plays and how, and reading an article aloud.
 */
interface AudioPlayerMediaController {
    val metadata: Flow<MediaMetadataCompat>
    val playbackState: Flow<PlaybackStateCompat?>

    /** Plays the article's audio, whose metadata is at [metadataUrl]. */
    suspend fun play(articleId: String, title: String, author: String, metadataUrl: String, state: TextToSpeechState)
}
