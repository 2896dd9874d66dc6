package mediabrowser

import android.app.Activity
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * While started, keeps a media controller on the session that the host's media browser is
 * connected to, and passes the controller's callbacks on (once with the current values on each
 * connection).
 */
class MediaBrowserConnection(private val host: Host, private val callback: MediaControllerCompat.Callback) {

    interface Host {
        fun hostActivity(): Activity

        fun mediaBrowser(): MediaBrowserCompat

        /** Emits whenever the media browser connects, is suspended or fails to connect. */
        fun connectionEvents(): Observable<Any>
    }

    private var controller: MediaControllerCompat? = null
    private var events: Disposable? = null

    fun controller(): MediaControllerCompat? = controller

    fun start() {
        events = host.connectionEvents().startWith(Unit).subscribe { refresh() }
    }

    fun stop() {
        events?.dispose()
        controller?.unregisterCallback(callback)
        controller = null
    }

    private fun refresh() {
        controller?.unregisterCallback(callback)
        val browser = host.mediaBrowser()
        controller = if (browser.isConnected) {
            MediaControllerCompat(host.hostActivity(), browser.sessionToken).also {
                it.registerCallback(callback)
                callback.onMetadataChanged(it.metadata)
                callback.onPlaybackStateChanged(it.playbackState)
            }
        } else {
            null
        }
    }
}
