// Part of the video player SDKs' stand-ins (com.jwplayer.*, com.google.android.youtube.player.*), which no registry
// serves: both play their video's url with the platform's MediaPlayer (no picture is drawn) and report what it does.
package videostub

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * Plays one url with the platform player and tells [events] when it is ready, plays, pauses, passes a position
 * (about four times a second while playing), completes or fails.
 */
class PlatformVideoPlayback(context: Context, url: String, private val events: Events) {
    interface Events {
        fun onReady()
        fun onPlay()
        fun onPause()
        fun onPosition(positionMs: Int)
        fun onComplete()
        fun onError(message: String)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = MediaPlayer()
    private val ticker = object : Runnable {
        override fun run() {
            val current = player ?: return
            if (!current.isPlaying) return
            events.onPosition(current.currentPosition)
            handler.postDelayed(this, TICK_MS)
        }
    }

    init {
        player!!.setOnErrorListener { _, what, _ -> events.onError("playback error $what"); true }
        player!!.setOnCompletionListener {
            handler.removeCallbacks(ticker)
            events.onComplete()
        }
        runCatching { player!!.setDataSource(context, Uri.parse(url)) }.onFailure { events.onError(it.message.orEmpty()) }
    }

    /** Prepares the video; once ready it starts when [autostart]. */
    fun prepare(autostart: Boolean) {
        player?.setOnPreparedListener {
            events.onReady()
            if (autostart) play()
        }
        runCatching { player?.prepareAsync() }.onFailure { events.onError(it.message.orEmpty()) }
    }

    fun play() {
        val current = player ?: return
        current.start()
        events.onPlay()
        handler.post(ticker)
    }

    fun pause() {
        val current = player ?: return
        if (!current.isPlaying) return
        current.pause()
        handler.removeCallbacks(ticker)
        events.onPause()
    }

    fun release() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
    }

    private companion object {
        const val TICK_MS = 250L
    }
}
