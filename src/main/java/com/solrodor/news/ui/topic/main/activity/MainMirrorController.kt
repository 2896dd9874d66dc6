package com.solrodor.news.ui.topic.main.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import com.jaltevio.media.MediaService
import config.FlavorConfig
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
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

    private val mediaBrowserHost by lazy { MediaBrowserHost(activity) }

    /**
     * Counts this launch for the rate dialog, which shows once its conditions are met.
     */
    fun onCreate() {
        val mainActivity = activity as MainMirrorActivity
        mainActivity.setUpRateDialog()
        mainActivity.showRateDialogIfNeeded()
    }

    fun onStart() {
        if (flavorConfig.isPodcastsEnabled()) mediaBrowserHost.mediaBrowser().connect()
    }

    fun onStop() {
        if (flavorConfig.isPodcastsEnabled()) mediaBrowserHost.mediaBrowser().disconnect()
    }

    /*
     * The main screen has nothing of its own to do on these: a topic list reloads itself when pulled,
     * and results go on to the topic fragment and the ActivityResultProcessor's collectors.
     */
    fun onDestroy() = Unit

    fun onRefresh() = Unit

    fun onUserInteraction() = Unit

    fun onActivityResult(requestCode: Int, resultCode: Int) = Unit

    fun activityResultHandler(): MainMirrorController = this

    fun mediaBrowserHost(): MediaBrowserHost = mediaBrowserHost

    class MediaBrowserHost(context: Context) {

        enum class Connection { CONNECTED, SUSPENDED, FAILED }

        private val events = BehaviorSubject.create<Any>()

        private val mediaBrowser = MediaBrowserCompat(
            context,
            ComponentName(context, MediaService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() = events.onNext(Connection.CONNECTED)

                override fun onConnectionSuspended() = events.onNext(Connection.SUSPENDED)

                override fun onConnectionFailed() = events.onNext(Connection.FAILED)
            },
            null
        )

        fun mediaBrowser(): MediaBrowserCompat = mediaBrowser

        /**
         * The latest [Connection] state first, then each change.
         */
        fun connectionEvents(): Observable<Any> = events
    }
}
