// Stand-in for the commercial video player SDK's player view (JwPlayerActivity drives it), which no registry serves:
// it plays the playlist's first video with the platform's MediaPlayer (videostub.PlatformVideoPlayback; no picture
// is drawn) and reports ready, play, pause, complete, error, fullscreen and the cues of external metadata.
package com.jwplayer.pub.view

import a5.b1_2
import a5.d0_2
import a5.h1_2
import a5.j0_2
import a5.n0_2
import a5.o0_2
import a5.q0_2
import a5.y0_2
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import b5.EventListener
import b5.c1_2
import b5.k0_2
import b5.p0_2
import b5.r0_2
import b5.t0_2
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.media.playlists.ExternalMetadata
import videostub.PlatformVideoPlayback

class JWPlayerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val player = Player()

    override fun onDetachedFromWindow() {
        player.release()
        super.onDetachedFromWindow()
    }

    inner class Player : PlatformVideoPlayback.Events {
        private val listeners = mutableMapOf<n0_2, MutableList<EventListener>>()
        private var playback: PlatformVideoPlayback? = null
        private var fullscreen = false
        private var cues: List<ExternalMetadata> = emptyList()
        private val passedCues = mutableSetOf<ExternalMetadata>()

        /** Registers [listener] for the events of [type]. */
        fun b(type: n0_2, listener: EventListener) {
            listeners.getOrPut(type) { mutableListOf() }.add(listener)
        }

        fun d(type: n0_2, listener: EventListener) {
            listeners[type]?.remove(listener)
        }

        /** Sets the player up with [config] and loads its first video. */
        fun f(config: PlayerConfig) {
            release()
            val item = config.playlist.firstOrNull() ?: return onError("empty playlist")
            playback = PlatformVideoPlayback(context, item.file, this).also { it.prepare(config.autostart) }
        }

        /** Whether the player is in fullscreen. */
        fun e(): Boolean = fullscreen

        /** Goes in or out of fullscreen (the stand-in draws nothing, so only the state and its event change). */
        fun c(fullscreen: Boolean, allowRotation: Boolean) {
            if (this.fullscreen == fullscreen) return
            this.fullscreen = fullscreen
            send(n0_2.FULLSCREEN) { (it as k0_2).e1(q0_2(fullscreen)) }
        }

        /** Sets the cues whose start the player reports as it passes it. */
        fun g(metadata: List<ExternalMetadata>) {
            cues = metadata
            passedCues.clear()
        }

        override fun onReady() = send(n0_2.READY) { (it as t0_2).R(b1_2()) }

        override fun onPlay() = send(n0_2.PLAY) { (it as b5.h1_2).k0(h1_2()) }

        override fun onPause() = send(n0_2.PAUSE) { (it as r0_2).i(j0_2()) }

        override fun onPosition(positionMs: Int) {
            cues.filter { it !in passedCues && positionMs / 1000.0 >= it.startTime }.forEach { cue ->
                passedCues.add(cue)
                send(n0_2.EXTERNAL_METADATA) { (it as b5.b1_2).l(o0_2(cue)) }
            }
        }

        override fun onComplete() {
            onPosition(Int.MAX_VALUE)
            send(n0_2.COMPLETE) { (it as c1_2).g0(d0_2()) }
        }

        override fun onError(message: String) = send(n0_2.ERROR) { (it as p0_2).R1(y0_2(message)) }

        internal fun release() {
            playback?.release()
            playback = null
        }

        private fun send(type: n0_2, deliver: (EventListener) -> Unit) {
            listeners[type]?.toList()?.forEach(deliver)
        }
    }
}
