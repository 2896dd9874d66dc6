package com.jaltevio.sharedui.utils

object SnackbarUtils {
    /**
     * An activity that shows the snackbars of the screens it hosts.
     */
    interface SnackBarContainer {
        fun showSnackbar(message: String)

        fun showMessage(message: String)

        fun showUndo(message: String, undoText: String, onUndo: () -> Unit)
    }
}
