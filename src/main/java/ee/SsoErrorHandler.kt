package ee

import android.app.Activity
import android.view.View
import bb.SsoError
import com.google.android.material.snackbar.Snackbar

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
object SsoErrorHandler {
    fun handle(ssoError: SsoError, parentView: View, activity: Activity) {
        Snackbar.make(parentView, ssoError.message, Snackbar.LENGTH_LONG).show()
    }
}
