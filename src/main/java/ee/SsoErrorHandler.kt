package ee

import android.app.Activity
import android.view.View
import bb.SsoError
import com.google.android.material.snackbar.Snackbar

// Borrowed (owner: account).
object SsoErrorHandler {
    fun handle(ssoError: SsoError, parentView: View, activity: Activity) {
        Snackbar.make(parentView, ssoError.message, Snackbar.LENGTH_LONG).show()
    }
}
