package mediabrowser

import android.app.Activity
import android.support.v4.media.MediaBrowserCompat
import io.reactivex.Observable

// Borrowed from `podcast` (owner of the media browser connection): the smallest form that the main screen implements.
class MediaBrowserConnection {
    interface Host {
        fun hostActivity(): Activity

        fun mediaBrowser(): MediaBrowserCompat

        fun connectionEvents(): Observable<Any>
    }
}
