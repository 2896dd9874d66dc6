package com.solrodor.news.ui.topic.main.activity

import ad.MediaBrowserController
import ad.MediaBrowserControllerImpl
import ad.NoOpMediaBrowserController
import android.app.Activity
import config.FlavorConfig
import javax.inject.Inject

/**
 * The main screen's work beyond its views: the rate-the-app dialog, and the media browser through
 * which the podcast mini player reaches the podcast service while the screen is started (when the
 * flavour has podcasts).
 */
class MainMirrorController @Inject constructor(
    private val activity: Activity,
    private val flavorConfig: FlavorConfig
) {

    private val mediaBrowserController: MediaBrowserController by lazy {
        if (flavorConfig.isPodcastsEnabled()) MediaBrowserControllerImpl(activity).apply { create() } else NoOpMediaBrowserController()
    }

    /**
     * Counts this launch for the rate dialog, which shows once its conditions are met.
     */
    fun onCreate() {
        val mainActivity = activity as MainMirrorActivity
        mainActivity.setUpRateDialog()
        mainActivity.showRateDialogIfNeeded()
    }

    fun onStart() = mediaBrowserController.start()

    fun onStop() = mediaBrowserController.stop()

    fun onDestroy() = mediaBrowserController.destroy()

    /*
     * The main screen has nothing of its own to do on these: a topic list reloads itself when pulled,
     * and results go on to the topic fragment and the ActivityResultProcessor's collectors.
     */
    fun onRefresh() = Unit

    fun onUserInteraction() = Unit

    fun onActivityResult(requestCode: Int, resultCode: Int) = Unit

    fun activityResultHandler(): MainMirrorController = this

    fun mediaBrowserHost(): MediaBrowserController = mediaBrowserController
}
