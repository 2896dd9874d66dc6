package ad

import android.support.v4.media.MediaBrowserCompat
import io.reactivex.Observable

/**
 * A screen's connection to the podcast media service, following the screen's lifecycle.
 */
interface MediaBrowserController {
    fun create()
    fun start()
    fun stop()
    fun destroy()
    fun mediaBrowserEvents(): Observable<Any>
    fun mediaBrowser(): MediaBrowserCompat
}
