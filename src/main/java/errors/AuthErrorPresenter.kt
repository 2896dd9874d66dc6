package errors

import android.app.Activity
import android.view.View
import bb.SsoError
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.domain.model.auth.AuthException

/**
 * Shows a sign-in error that belongs to no single field, as a snackbar on [rootView].
 */
object AuthErrorPresenter {
    @Suppress("UNUSED_PARAMETER")
    fun show(authException: AuthException, rootView: View, activity: Activity) {
        Snackbar.make(rootView, authException.message.orEmpty(), Snackbar.LENGTH_LONG).show()
    }
}

/** Shows an [SsoError] of the sign-in screens in the same way. */
fun handleSsoError(error: SsoError, rootView: View, activity: Activity) =
    AuthErrorPresenter.show(authException = AuthException(error.message, error.errorCode), rootView = rootView, activity = activity)
