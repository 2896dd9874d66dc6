package ui

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Snackbars shown in [parent] (a CoordinatorLayout) and placed above [anchor], such as a bottom
 * navigation bar, so that they never cover it.
 */
object SnackbarHelper {

    fun showConfirmation(parent: View, anchor: View?, message: String) {
        make(parent, anchor, message, Snackbar.LENGTH_SHORT).show()
    }

    fun showMessage(parent: View, anchor: View?, message: String) {
        make(parent, anchor, message, Snackbar.LENGTH_LONG).show()
    }

    fun showUndoMessage(
        parent: View,
        anchor: View?,
        message: String,
        dismissBtnMessage: String,
        undoClickListener: View.OnClickListener
    ) {
        make(parent, anchor, message, Snackbar.LENGTH_LONG).setAction(dismissBtnMessage, undoClickListener).show()
    }

    /**
     * Without a [listener] the button only dismisses the snackbar.
     */
    fun showActionMessage(
        parent: View,
        anchor: View?,
        message: String,
        btnMessage: String,
        listener: View.OnClickListener?
    ) {
        make(parent, anchor, message, Snackbar.LENGTH_LONG)
            .setAction(btnMessage, listener ?: View.OnClickListener { })
            .show()
    }

    private fun make(parent: View, anchor: View?, message: String, duration: Int): Snackbar =
        Snackbar.make(parent, message, duration).setAnchorView(anchor)
}
