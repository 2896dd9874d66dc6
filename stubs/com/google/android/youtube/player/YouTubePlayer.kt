// Stand-in for the YouTube Android Player API's player (see YouTubePlayerView), which is on no registry.
package com.google.android.youtube.player

interface YouTubePlayer {
    /** What made a player: the view. */
    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)
    }

    interface PlayerStateChangeListener {
        fun onLoaded(videoId: String)
        fun onVideoStarted()
        fun onVideoEnded()
        fun onError(reason: String)
    }

    interface OnFullscreenListener {
        fun onFullscreen(fullscreen: Boolean)
    }

    /** Loads the video and plays it. */
    fun loadVideo(videoId: String)

    fun setFullscreen(fullscreen: Boolean)

    fun setPlayerStateChangeListener(listener: PlayerStateChangeListener?)

    fun setOnFullscreenListener(listener: OnFullscreenListener?)

    fun release()
}
