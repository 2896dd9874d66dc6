package authbinding

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import auth.AuthCallback

/**
 * Stand-in for the sign-in SDK's result binding. No sign-in can be made here, so no result ever
 * reaches the callback.
 */
class AuthBinder {
    fun bind(fragment: Fragment?, lifecycle: Lifecycle, callback: AuthCallback) = Unit
}
