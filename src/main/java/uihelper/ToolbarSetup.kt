package uihelper

import androidx.appcompat.widget.Toolbar

/** Brings a screen's toolbar back to its plain state when the page under it changes. */
object ToolbarSetup {
    fun reset(toolbar: Toolbar) {
        toolbar.translationY = 0f
        toolbar.visibility = android.view.View.VISIBLE
    }
}
