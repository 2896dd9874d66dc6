package rxview

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Window insets of a toolbar as streams.
 */
object RxToolbar {

    /** The status bar height above the toolbar, each time the window insets change. */
    fun topInsets(toolbar: Toolbar): Observable<Int> = Observable.create<Int> { emitter ->
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets ->
            emitter.onNext(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            insets
        }
        emitter.setCancellable { ViewCompat.setOnApplyWindowInsetsListener(toolbar, null) }
        ViewCompat.requestApplyInsets(toolbar)
    }.subscribeOn(AndroidSchedulers.mainThread())
}
