// Stand-in for the commercial video player SDK's events (JwPlayerActivity calls them by these names), which no
// registry serves: what com.jwplayer.pub.view.JWPlayerView's player reports to its listeners.
package a5

import com.jwplayer.pub.api.media.playlists.ExternalMetadata

/** The kinds of event a listener registers for. */
enum class n0_2 { READY, PLAY, PAUSE, COMPLETE, ERROR, FULLSCREEN, EXTERNAL_METADATA }

/** The player is set up and its video loaded. */
class b1_2

/** The video plays. */
class h1_2

/** The video is paused. */
class j0_2

/** The video played to its end. */
class d0_2

/** The player failed; [b] tells why. */
class y0_2(private val message: String) {
    fun b(): String = message
}

/** The player went in or out of fullscreen; [b] is true in fullscreen. */
class q0_2(private val fullscreen: Boolean) {
    fun b(): Boolean = fullscreen
}

/** The video passed the start of one of its external metadata cues, [b]. */
class o0_2(private val metadata: ExternalMetadata) {
    fun b(): ExternalMetadata = metadata
}
