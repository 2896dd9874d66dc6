package uisupport

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Simple dialogs shown over a screen.
 */
object DialogHelper {
    fun showError(activity: Activity, error: Throwable) {
        AlertDialog.Builder(activity)
            .setMessage(error.message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
