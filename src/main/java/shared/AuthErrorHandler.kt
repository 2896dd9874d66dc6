/*
 * Shows the message of a failed sign-in in a long snackbar on the given view.
 */
package shared

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.domain.model.auth.AuthException

/**
 * Tells the user that a sign-in failed.
 */
object AuthErrorHandler {
    fun handle(exception: AuthException, view: View, activity: Activity) {
        // A null message becomes empty text rather than failing.
        Snackbar.make(view, exception.message.orEmpty(), Snackbar.LENGTH_LONG).show()
    }
}
