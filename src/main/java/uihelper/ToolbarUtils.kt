package uihelper

import android.view.View
import androidx.appcompat.widget.Toolbar
import schedulers.RxSchedulers

/** Prepares a screen's toolbar over its content view. */
object ToolbarUtils {
    fun setup(rxSchedulers: RxSchedulers, contentView: View?, toolbar: Toolbar) {
        toolbar.title = ""
        contentView?.post { toolbar.bringToFront() }
    }
}
