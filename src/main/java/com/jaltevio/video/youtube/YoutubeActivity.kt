/*
 * Hosts the YouTube player view. onCreate reads the Content from the launching intent and starts
 * player setup. onInitializationSuccess keeps the player and registers this activity for state and
 * fullscreen callbacks. The fullscreen flag follows the player's own callback, so the back key and
 * the action bar track the player's actual mode. The player is released in onDestroy.
 */
package com.jaltevio.video.youtube

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.jaltevio.domain.model.Content
import com.jaltevio.video.jwplayer.VideoBaseActivity
import com.solrodor.news.R

/**
 * Plays an article's YouTube video (the content's videoId) in the YouTube player. Rotating to landscape puts the
 * player in fullscreen, which hides the action bar; back leaves fullscreen first; the screen closes when the video
 * ends.
 */
class YoutubeActivity : VideoBaseActivity(),
    YouTubePlayer.OnInitializedListener,
    YouTubePlayer.PlayerStateChangeListener,
    YouTubePlayer.OnFullscreenListener {

    @BindView(R.id.youtube_player_view)
    @JvmField
    var youTubePlayerView: YouTubePlayerView? = null

    private var player: YouTubePlayer? = null
    private var fullscreen = false
    /**
     * Set in onCreate from the intent extra, so the activity must be launched through
     * createIntent.
     */
    private lateinit var content: Content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_video)
        ButterKnife.bind(this)
        @Suppress("DEPRECATION")
        content = intent.getParcelableExtra(EXTRA_CONTENT)!!
        title = content.title
        youTubePlayerView!!.initialize(getString(R.string.youtube_developer_key), this)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        this.player = player
        player.setPlayerStateChangeListener(this)
        player.setOnFullscreenListener(this)
        // A restored player keeps its video, so the video is loaded only on a fresh start. A null
        // videoId is loaded as an empty id.
        if (!wasRestored) player.loadVideo(content.videoId.orEmpty())
    }

    override fun onFullscreen(fullscreen: Boolean) {
        this.fullscreen = fullscreen
        supportActionBar?.apply { if (fullscreen) hide() else show() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Does nothing until the player has initialized, because player is still null.
        player?.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        super.onConfigurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {
            player?.setFullscreen(false)
            // Back only leaves fullscreen here; super.onKeyDown is skipped for this press.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLoaded(videoId: String) = Unit

    override fun onVideoStarted() = Unit

    override fun onVideoEnded() = finish()

    override fun onError(reason: String) = Unit

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CONTENT = "content"

        /**
         * Content travels as a Parcelable extra under EXTRA_CONTENT, which onCreate reads back.
         */
        fun createIntent(context: Context, content: Content): Intent =
            Intent(context, YoutubeActivity::class.java).putExtra(EXTRA_CONTENT, content)
    }
}
