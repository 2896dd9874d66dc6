package progress

import android.app.Activity
import android.app.Dialog
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import java.lang.ref.WeakReference

/**
 * The one modal progress dialog of the sign-in screens, with a message; showing it again replaces the last one.
 */
object ProgressIndicator {
    private var dialog = WeakReference<Dialog>(null)

    fun show(activity: Activity, @StringRes message: Int) {
        hide()
        dialog = WeakReference(AlertDialog.Builder(activity).setMessage(message).setCancelable(false).show())
    }

    fun hide() {
        dialog.get()?.takeIf { it.isShowing }?.dismiss()
        dialog = WeakReference(null)
    }

    fun dismiss() = hide()

    fun isShowing() = dialog.get()?.isShowing == true
}
