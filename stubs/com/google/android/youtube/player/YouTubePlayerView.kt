// Stand-in for the YouTube Android Player API's view (com.jaltevio.video.youtube.YoutubeActivity drives it), which
// is on no registry: its player plays the video's watch url with the platform's MediaPlayer
// (videostub.PlatformVideoPlayback; no picture is drawn) and reports loaded, started, ended, errors and fullscreen.
package com.google.android.youtube.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import videostub.PlatformVideoPlayback

class YouTubePlayerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), YouTubePlayer.Provider {
    private var player: StandInPlayer? = null

    /** Makes the view's player and hands it to [listener] (the stand-in needs no developer key). */
    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        val created = StandInPlayer()
        player = created
        Handler(Looper.getMainLooper()).post { listener.onInitializationSuccess(this, created, false) }
    }

    override fun onDetachedFromWindow() {
        player?.release()
        super.onDetachedFromWindow()
    }

    private inner class StandInPlayer : YouTubePlayer, PlatformVideoPlayback.Events {
        private var playback: PlatformVideoPlayback? = null
        private var videoId = ""
        private var stateListener: YouTubePlayer.PlayerStateChangeListener? = null
        private var fullscreenListener: YouTubePlayer.OnFullscreenListener? = null
        private var fullscreen = false

        override fun loadVideo(videoId: String) {
            release()
            this.videoId = videoId
            playback = PlatformVideoPlayback(context, WATCH_URL + videoId, this).also { it.prepare(autostart = true) }
        }

        override fun setFullscreen(fullscreen: Boolean) {
            if (this.fullscreen == fullscreen) return
            this.fullscreen = fullscreen
            fullscreenListener?.onFullscreen(fullscreen)
        }

        override fun setPlayerStateChangeListener(listener: YouTubePlayer.PlayerStateChangeListener?) {
            stateListener = listener
        }

        override fun setOnFullscreenListener(listener: YouTubePlayer.OnFullscreenListener?) {
            fullscreenListener = listener
        }

        override fun release() {
            playback?.release()
            playback = null
        }

        override fun onReady() {
            stateListener?.onLoaded(videoId)
        }

        override fun onPlay() {
            stateListener?.onVideoStarted()
        }

        override fun onPause() = Unit

        override fun onPosition(positionMs: Int) = Unit

        override fun onComplete() {
            stateListener?.onVideoEnded()
        }

        override fun onError(message: String) {
            stateListener?.onError(message)
        }
    }

    private companion object {
        const val WATCH_URL = "https://www.youtube.com/watch?v="
    }
}
