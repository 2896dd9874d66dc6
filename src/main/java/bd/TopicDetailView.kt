package bd

import android.support.v4.media.MediaBrowserCompat
import android.view.View
import io.reactivex.Observable

/**
 * What the single-topic screen shows for its pages: messages and the podcast mini player.
 */
interface TopicDetailView {
    fun showMessage(message: String)
    fun showMessageWithAction(message: String, dismissBtnMessage: String, undoClickListener: View.OnClickListener)
    fun showError(message: String)
    fun showMiniPlayer()
    fun showMiniPlayerAnimated()
    fun refreshMiniPlayer()
    fun hideMiniPlayer()
    fun mediaBrowserEvents(): Observable<Any>
    fun mediaBrowser(): MediaBrowserCompat
}
