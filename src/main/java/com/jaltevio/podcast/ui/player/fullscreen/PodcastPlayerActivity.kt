/*
 * Shows a full-screen podcast player: onCreate inflates the layout, sets up the toolbar and, on a
 * first launch only, adds a PodcastPlayerFragment built from the intent's media description and
 * card flag. The toolbar's navigation click goes to back handling, and each top-inset height
 * emitted by RxToolbar becomes the toolbar's top padding, with errors from that stream passed to
 * ErrorLogger.
 */
package com.jaltevio.podcast.ui.player.fullscreen

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import dagger.hilt.android.AndroidEntryPoint
import logging.ErrorLogger
import podcast.PodcastsConfig
import podcast.R
import podcastplayer.PodcastPlayerFragment
import rxview.RxToolbar

private fun onNavigationClicked(activity: PodcastPlayerActivity, view: View) {
    activity.onBackPressed()
}

@AndroidEntryPoint(AppCompatActivity::class)
class PodcastPlayerActivity : Hilt_PodcastPlayerActivity() {
    private var toolbar: Toolbar? = null

    @SuppressLint("CheckResult")
    private fun setupToolbar() {
        toolbar = findViewById(R.id.activity_podcast_player_toolbar)
        toolbar?.also { localToolbar ->
            localToolbar.title = ""
            localToolbar.setNavigationIcon(PodcastsConfig.instance().navigationIcon())
            setSupportActionBar(localToolbar)

            localToolbar.setNavigationOnClickListener { view -> onNavigationClicked(this, view) }

            RxToolbar.topInsets(localToolbar)
                .compose(createTransformer())
                .subscribe({ height ->
                    localToolbar.applyTopPadding(height)
                }, {
                    it.logError()
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_podcast_player)
        setupToolbar()

        // After recreation the fragment manager restores the fragment added earlier, so returning
        // here keeps a second copy from being added to the container.
        savedInstanceState?.also {
            return
        }

        // The media extra is required: launching without it throws at the non-null assertion.
        val media = intent.getParcelableExtra<MediaDescriptionCompat>("extra_media_description")!!
        val openedFromCard = intent.getBooleanExtra("extra_opened_from_card", false)

        val fragment = PodcastPlayerFragment.newInstance(media, openedFromCard)
        supportFragmentManager.beginTransaction()
            .add(R.id.podcast_player_fragment, fragment, "fragment")
            .commitAllowingStateLoss()

    }

    private fun <T> createTransformer() = PodcastsConfig.instance().transformerFactory().create<T>()

    companion object {
        // Left, right and bottom padding are reset to 0 rather than kept.
        private fun Toolbar.applyTopPadding(top: Int) {
            setPadding(0, top, 0, 0)
        }
        private fun Throwable.logError() {
            ErrorLogger.instance.log(this)
        }
    }
}
