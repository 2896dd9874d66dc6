package audio

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.os.bundleOf
import com.jaltevio.media.MediaService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import texttospeech.TextToSpeechState

/**
 * Connects to the app's MediaService when an article is first played, and follows its session.
 */
@Singleton
class MediaServiceAudioPlayerMediaController @Inject constructor(
    @ApplicationContext private val context: Context,
) : AudioPlayerMediaController {
    override val metadata: StateFlow<MediaMetadataCompat> = MutableStateFlow(MediaMetadataCompat.Builder().build())
    override val playbackState: StateFlow<PlaybackStateCompat?> = MutableStateFlow(null)
    private var controller: MediaControllerCompat? = null
    private var pending: ((MediaControllerCompat) -> Unit)? = null

    private val browser: MediaBrowserCompat by lazy {
        MediaBrowserCompat(context, ComponentName(context, MediaService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                val connected = MediaControllerCompat(context, browser.sessionToken)
                connected.registerCallback(object : MediaControllerCompat.Callback() {
                    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                        metadata?.let { (this@MediaServiceAudioPlayerMediaController.metadata as MutableStateFlow).value = it }
                    }

                    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                        (playbackState as MutableStateFlow).value = state
                    }
                })
                controller = connected
                pending?.invoke(connected)
                pending = null
            }
        }, null)
    }

    override suspend fun play(articleId: String, title: String, author: String, metadataUrl: String, state: TextToSpeechState) {
        val play = { connected: MediaControllerCompat ->
            connected.transportControls.playFromMediaId(articleId, bundleOf(TITLE to title, AUTHOR to author, METADATA_URL to metadataUrl))
        }
        controller?.let(play) ?: run {
            pending = play
            if (!browser.isConnected) browser.connect()
        }
    }

    companion object {
        const val TITLE = "title"
        const val AUTHOR = "author"
        const val METADATA_URL = "metadata_url"
    }
}
