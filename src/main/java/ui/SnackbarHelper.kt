package ui

import android.view.View
import com.google.android.material.snackbar.Snackbar

// Borrowed (owner: mainscreen): the members the topic screens call.
object SnackbarHelper {
    fun showMessage(container: View, anchor: View?, message: String) {
        Snackbar.make(container, message, Snackbar.LENGTH_SHORT).setAnchorView(anchor).show()
    }

    fun showUndoMessage(
        container: View,
        anchor: View?,
        message: String,
        dismissBtnMessage: String,
        undoClickListener: View.OnClickListener,
    ) {
        Snackbar.make(container, message, Snackbar.LENGTH_LONG).setAnchorView(anchor)
            .setAction(dismissBtnMessage, undoClickListener).show()
    }
}
