/*
 * The browser is created and connect() is called during construction. On connection, a controller
 * is built from the session token, and its callback mirrors state and metadata into state flows,
 * with empty values in place of null. A command that arrives with no controller is stored as the
 * one pending command and runs on the next connection. Losing the session or the connection drops
 * the controller.
 */
package media

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.os.bundleOf
import com.jaltevio.domain.model.podcast.MediaData
import com.jaltevio.media.MediaService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ld.PlaybackStates
import texttospeech.TextToSpeechState

/**
 * The app's client of its own MediaService: it connects when first used and stays connected, and
 * shows the session's state, metadata and transport controls. A play or pause asked for before
 * the connection is made is sent once it is. It plays podcast episodes and articles read aloud.
 */
@Singleton
class AudioPlayerMediaController @Inject constructor(@ApplicationContext private val context: Context) {
    private val connected = MutableStateFlow(false)
    private val state = MutableStateFlow(PlaybackStates.empty())
    private val currentMetadata = MutableStateFlow(EMPTY_METADATA)
    private var controller: MediaControllerCompat? = null
    /**
     * Holds at most one command, so a second play or pause before connecting replaces the first.
     */
    private var pending: ((MediaControllerCompat.TransportControls) -> Unit)? = null

    val isConnected: StateFlow<Boolean> = connected
    val playbackState: StateFlow<PlaybackStateCompat> = state
    val metadata: StateFlow<MediaMetadataCompat> = currentMetadata
    /**
     * Null while not connected, which is how send decides to queue a command.
     */
    val transportControls: MediaControllerCompat.TransportControls? get() = controller?.transportControls

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(newState: PlaybackStateCompat?) {
            // A null from the session becomes the empty state, so the flow never holds null.
            state.value = newState ?: PlaybackStates.empty()
        }

        override fun onMetadataChanged(newMetadata: MediaMetadataCompat?) {
            currentMetadata.value = newMetadata ?: EMPTY_METADATA
        }

        override fun onSessionDestroyed() = disconnected()
    }

    private val browser: MediaBrowserCompat = MediaBrowserCompat(
        context,
        ComponentName(context, MediaService::class.java),
        object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                // sessionToken is valid only once the browser is connected, so the controller is
                // built here.
                val newController = MediaControllerCompat(context, browser.sessionToken)
                newController.registerCallback(controllerCallback)
                controller = newController
                // Pushes the session's current values, because the callback reports only later
                // changes.
                controllerCallback.onPlaybackStateChanged(newController.playbackState)
                controllerCallback.onMetadataChanged(newController.metadata)
                connected.value = true
                // Runs after the controller and the flag are set, then is cleared so it runs only
                // once.
                pending?.invoke(newController.transportControls)
                pending = null
            }

            override fun onConnectionSuspended() = disconnected()

            override fun onConnectionFailed() = disconnected()
        },
        null
    ).also { it.connect() }

    /** Plays the media at the url; the extras say what it is (key "media_data_key"). */
    fun play(mediaUrl: String, extras: Bundle) = send { it.playFromUri(Uri.parse(mediaUrl), extras) }

    /** Plays the article's audio, whose metadata is at [metadataUrl]. */
    suspend fun play(articleId: String, title: String, author: String, metadataUrl: String, state: TextToSpeechState) =
        play(metadataUrl, bundleOf(MEDIA_DATA_KEY to MediaData.TextToSpeech(metadataUrl, articleId, title, author)))

    fun pause() = send { it.pause() }

    private fun send(command: (MediaControllerCompat.TransportControls) -> Unit) {
        val controls = transportControls
        if (controls != null) command(controls) else pending = command
        // Reconnects only when there is neither a connection nor a controller, and runCatching
        // absorbs any exception connect() throws, such as when a connection is already under way.
        if (!browser.isConnected && controller == null) runCatching { browser.connect() }
    }

    /**
     * Clearing the controller makes later commands queue again, while the flows keep their last
     * state and metadata.
     */
    private fun disconnected() {
        controller?.unregisterCallback(controllerCallback)
        controller = null
        connected.value = false
    }

    private companion object {
        /**
         * The Bundle key under which a text-to-speech play passes its MediaData.
         */
        const val MEDIA_DATA_KEY = "media_data_key"
        val EMPTY_METADATA: MediaMetadataCompat = MediaMetadataCompat.Builder().build()
    }
}
