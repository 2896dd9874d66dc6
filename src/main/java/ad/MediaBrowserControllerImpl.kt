/*
 * Wraps one activity's MediaBrowserCompat: create builds it, start and stop connect and disconnect
 * it, and destroy ends the event stream. Each connection callback is pushed onto a publish subject
 * as a plain string, so a subscriber only sees the changes that happen after it subscribes.
 */
package ad

import android.app.Activity
import android.content.ComponentName
import android.support.v4.media.MediaBrowserCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Connects to the podcast media service while the screen is started; each connection change is
 * an event.
 */
class MediaBrowserControllerImpl(private val activity: Activity) : MediaBrowserController {
    private val events = PublishSubject.create<Any>()
    /**
     * create must run before start, stop or mediaBrowser, or this lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var browser: MediaBrowserCompat

    override fun create() {
        browser = MediaBrowserCompat(
            activity,
            ComponentName(activity, MEDIA_SERVICE),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() = events.onNext(CONNECTED)
                override fun onConnectionSuspended() = events.onNext(SUSPENDED)
                override fun onConnectionFailed() = events.onNext(FAILED)
            },
            null,
        )
    }

    override fun start() {
        browser.connect()
    }

    override fun stop() {
        browser.disconnect()
    }

    override fun destroy() {
        // Completing the subject ends every subscription; disconnecting is left to stop.
        events.onComplete()
    }

    override fun mediaBrowserEvents(): Observable<Any> = events

    override fun mediaBrowser(): MediaBrowserCompat = browser

    private companion object {
        const val MEDIA_SERVICE = "com.jaltevio.media.MediaService"
        const val CONNECTED = "connected"
        const val SUSPENDED = "suspended"
        const val FAILED = "failed"
    }
}
