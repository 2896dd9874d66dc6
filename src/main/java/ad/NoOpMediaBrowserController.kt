package ad

import android.support.v4.media.MediaBrowserCompat
import io.reactivex.Observable

/**
 * For builds without podcasts: never connects, and there is no media browser to give.
 */
class NoOpMediaBrowserController : MediaBrowserController {
    override fun create() = Unit
    override fun start() = Unit
    override fun stop() = Unit
    override fun destroy() = Unit
    override fun mediaBrowserEvents(): Observable<Any> = Observable.never()
    override fun mediaBrowser(): MediaBrowserCompat = throw UnsupportedOperationException("Podcasts are disabled")
}
