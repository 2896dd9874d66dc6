package com.jaltevio.podcast

import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import com.jaltevio.media.MediaService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import playback.PlaybackController

/**
 * What the platform's session service does and Robolectric's MediaController does not: a controller's
 * transport controls and media buttons reach the session's callback, here the app's MediaService session
 * that [forwardTo] names, and the session's metadata reaches the controllers.
 */
object SessionForwarding {
    var callback: MediaSessionCompat.Callback? = null
    var metadata: MediaMetadata? = null
    val controllers = mutableSetOf<ForwardingMediaController>()

    fun reset() {
        callback = null
        metadata = null
        controllers.clear()
    }

    fun session() = checkNotNull(callback) { "no session to forward to" }

    /** The service's playback, whose session callback the controllers' commands now reach. */
    fun forwardTo(service: MediaService): PlaybackController {
        val playback = MediaService::class.java.getDeclaredField("playbackManager")
            .apply { isAccessible = true }.get(service) as PlaybackController
        callback = playback.sessionCallback()
        return playback
    }
}

@Implements(MediaController.TransportControls::class)
class ForwardingTransportControls {
    @Implementation protected fun play() = SessionForwarding.session().onPlay()

    @Implementation protected fun pause() = SessionForwarding.session().onPause()

    @Implementation protected fun seekTo(pos: Long) = SessionForwarding.session().onSeekTo(pos)

    @Implementation protected fun playFromUri(uri: Uri, extras: Bundle?) = SessionForwarding.session().onPlayFromUri(uri, extras)
}

@Implements(MediaController::class)
class ForwardingMediaController : ShadowMediaController() {
    /** To the platform's side of the session's callback, which turns the key into a command as the platform does. */
    @Implementation protected fun dispatchMediaButtonEvent(keyEvent: KeyEvent): Boolean =
        (MediaSessionCompat.Callback::class.java.getDeclaredField("mCallbackFwk").apply { isAccessible = true }
            .get(SessionForwarding.session()) as MediaSession.Callback)
            .onMediaButtonEvent(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent))

    override fun getMetadata(): MediaMetadata? = SessionForwarding.metadata

    override fun registerCallback(callback: MediaController.Callback, handler: android.os.Handler?) {
        super.registerCallback(callback, handler)
        SessionForwarding.controllers += this
    }
}

@Implements(MediaSession::class)
class ForwardingMediaSession : ShadowMediaSession() {
    @Implementation protected fun setMetadata(metadata: MediaMetadata?) {
        SessionForwarding.metadata = metadata
        // The shadow keeps its callbacks to itself, so they are called here (its executeOnMetadataChanged reaches none)
        SessionForwarding.controllers.toList().forEach { controller -> controller.callbacks.forEach { it.onMetadataChanged(metadata) } }
    }
}
