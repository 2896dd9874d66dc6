package viewevents

import android.view.View
import com.jakewharton.rxbinding3.view.layoutChanges
import io.reactivex.Observable

/**
 * Events of a screen's root view.
 */
object RootViewObservables {

    /**
     * Emits each time [rootView] is laid out anew, for instance when the window is resized.
     */
    fun create(rootView: View): Observable<Unit> = rootView.layoutChanges()
}
