package mediabrowser

import android.app.Activity
import android.support.v4.media.MediaBrowserCompat
import io.reactivex.Observable

/**
 * A screen's connection to the app's media service, as the main screen offers it: the screen, its media browser and
 * the browser's connection events. The players follow the session through media.AudioPlayerMediaController.
 */
class MediaBrowserConnection {

    interface Host {
        fun hostActivity(): Activity

        fun mediaBrowser(): MediaBrowserCompat

        /** Emits whenever the media browser connects, is suspended or fails to connect. */
        fun connectionEvents(): Observable<Any>
    }
}
