/*
 * Plays one video in the JW Player view, using an Input that arrives as a Parcelable intent extra,
 * and forwards player events to JwPlayerViewModel. onCreate hands the Input to the view model,
 * builds a one-item playlist config and registers the activity for seven player event types before
 * passing that config on; onDestroy removes the same seven. The callbacks keep the view model's
 * playing flag current, and onStart reads that flag to set the loading view and player visibility.
 * The ready callback adds four percentage milestones as external metadata, and the completion
 * callback finishes the activity.
 */
package com.jaltevio.video.jwplayer

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View

import androidx.activity.viewModels

import b5.b1_2
import b5.c1_2
import b5.h1_2
import b5.k0_2
import b5.p0_2
import b5.r0_2
import b5.t0_2

import a5.d0_2
import a5.j0_2
import a5.n0_2
import a5.o0_2
import a5.q0_2
import a5.y0_2

import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.media.playlists.ExternalMetadata
import com.jwplayer.pub.api.media.playlists.PlaylistItem
import com.jwplayer.pub.view.JWPlayerView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Content
import com.jaltevio.domain.model.Topic
import com.jaltevio.video.util.VideoLoadingView

import config.FlavorConfig
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import video.R

@AndroidEntryPoint(VideoBaseActivity::class)
class JwPlayerActivity : Hilt_JwPlayerActivity(),
    t0_2,
    h1_2,
    r0_2,
    c1_2,
    k0_2,
    p0_2,
    b1_2 {

    @Inject
    lateinit var flavorConfig: FlavorConfig

    /**
     * Both views are looked up on first access, so they must not be touched before setContentView
     * in onCreate has run; a missing id throws rather than returning null.
     */
    private val playerView: JWPlayerView by lazy { findViewById<JWPlayerView>(R.id.jw_playerview)!! }
    private val loadingView: VideoLoadingView by lazy { findViewById<VideoLoadingView>(R.id.jw_loading_view)!! }

    private val viewModel: JwPlayerViewModel by viewModels()

    private lateinit var keepScreenOnHandler: KeepScreenOnHandler

    private lateinit var input: Input

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jwplayer_video)
        // This call runs with the flavor's JW Player key after the layout is set and before the
        // player is configured.
        e5.a_2().b(this, flavorConfig.jwPlayerKey())

        // Reading playerView here is the first lazy lookup, which is why setContentView comes
        // first.
        keepScreenOnHandler = KeepScreenOnHandler(playerView, window)

        // createIntent is the shown way to supply this extra; if it is absent, onCreate throws.
        // input must be set before buildPlayerConfig reads it.
        input = intent.getParcelableExtra(EXTRA_CONFIG)!!

        viewModel.setInput(input)
        val config = buildPlayerConfig()
        setUpPlayer(config)
    }

    private fun buildPlayerConfig(): PlayerConfig {
        val content: Content = input.content
        val id = content.videoId
        val title = content.title
        val subType = input.articleUi.videoSubType

        // A non-empty tweetId is used as the media URL as it is. A null or empty tweetId falls
        // back to the string template filled with videoId.
        val mediaUrl = input.content.tweetId.orEmpty().ifEmpty {
            String.format(getString(R.string.jw_content_template_url),
                id
            )
        }

        val playListItem = PlaylistItem.Builder()
            .m(mediaUrl)
            .F(title)
            .g(subType)
            .build()

        // The playlist always holds exactly this one item.
        return PlayerConfig.Builder()
            .playlist(listOf(playListItem))
            .c(true)
            .d(true)
            .build()
    }

    override fun onStart() {
        super.onStart()
        // The flag is true after an R1 event and false after a pause event, so a restart keeps the
        // visibility that matches the last known playback state.
        if (viewModel.isPlaying()) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * These seven event types must match the ones registered in setUpPlayer.
     */
    override fun onDestroy() {
        // The handler is released first and super.onDestroy runs last, after every listener is
        // removed.
        keepScreenOnHandler.release()
        val player = playerView.player
        player.d(n0_2.READY, this)
        player.d(n0_2.EXTERNAL_METADATA, this)
        player.d(n0_2.PLAY, this)
        player.d(n0_2.PAUSE, this)
        player.d(n0_2.COMPLETE, this)
        player.d(n0_2.ERROR, this)
        player.d(n0_2.FULLSCREEN, this)
        super.onDestroy()
    }

    private fun showLoading() {
        loadingView.hide()
        playerView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingView.show()
        playerView.visibility = View.INVISIBLE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While player.e() is true, the back key calls c(false, true), the same call
        // onConfigurationChanged makes outside landscape. It returns false without calling super,
        // so that key press gets no default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && playerView.player.e()) {
            playerView.player.c(false, true)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        finish()
    }

    private fun setUpPlayer(config: PlayerConfig) {
        val player = playerView.player
        player.b(n0_2.READY, this)
        player.b(n0_2.EXTERNAL_METADATA, this)
        player.b(n0_2.PLAY, this)
        player.b(n0_2.PAUSE, this)
        player.b(n0_2.COMPLETE, this)
        player.b(n0_2.ERROR, this)
        player.b(n0_2.FULLSCREEN, this)
        // All seven listeners are registered before the config is passed to f.
        player.f(config)
    }

    override fun e1(fullscreenEvent: q0_2) {
        // With no action bar, fullscreen changes do nothing.
        supportActionBar?.apply {
            if (fullscreenEvent.b()) {
                hide()
            } else {
                show()
            }
        }
    }

    override fun R1(event: y0_2) {
        viewModel.setPlaying(true)
    }

    override fun k0(event: a5.h1_2) {
        showLoading()
        viewModel.onPlay()
    }

    override fun i(event: j0_2) {
        viewModel.onPause(event)
        viewModel.setPlaying(false)
    }

    override fun g0(event: d0_2) {
        // The view model is told of completion before the activity finishes.
        viewModel.onComplete()
        finish()
    }

    override fun R(event: a5.b1_2) {
        viewModel.onReady();
        addMilestoneMetadata()
    }

    override fun l(event: o0_2) {
        viewModel.onExternalMetadata(event.b().b())
    }

    /**
     * Adds metadata for the videos.
     * The metadata defines the %age milestones. Each milestone will be treated as
     * an external metadata event
     */
    private fun addMilestoneMetadata() {
        // The duration is an Int, but milestoneTime divides as a Double, so odd durations keep
        // their fractions.
        val duration = input.content.videoDuration
        with(playerView.player) {
            val list = listOf(
                createMetadata(duration, 25),
                createMetadata(duration, 50),
                createMetadata(duration, 75),
                createMetadata(duration, 95)
            )
            g(list)
        }
    }

    /**
     * The first argument is true only in landscape orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        playerView.player.c(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true)
        super.onConfigurationChanged(newConfig)
    }

    private fun createMetadata(duration: Int, percentage: Int): ExternalMetadata {
        val cuePoint = milestoneTime(duration.toDouble(), percentage)
        // The percentage is the metadata id, and the cue point is used for both times, so each
        // milestone marks a single instant.
        return ExternalMetadata(percentage, cuePoint, cuePoint)
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun milestoneTime(time: Double, percentage: Int): Double {
        // Dividing before multiplying in Double gives, for example, a duration of 90 at 25
        // percent: 90 / 100 * 25 = 22.5.
        return time / 100 * percentage
    }

    @Suppress("NegatingIfWithElse")
    @Parcelize
    data class Input(
        val articleUi: ArticleUi,
        val topic: Topic?,
        val content: Content,
        private val scor: Long,
    ): Parcelable

    companion object {
        private const val EXTRA_CONFIG = "extra_config"

        internal fun createIntent(context: Context, input: Input): Intent {
            return Intent(context, JwPlayerActivity::class.java).apply {
                putExtra(EXTRA_CONFIG, input)
            }
        }
    }
}
