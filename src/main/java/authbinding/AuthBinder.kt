/*
 * Collects the login repository's result stream in the lifecycle's coroutine scope. Each Ok goes
 * to onSuccess with its origin, and each Err goes to onError as an AuthException.
 */
package authbinding

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import auth.AuthCallback
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.launch
import login.LoginRepository
import login.toAuthException

/**
 * Hands the outcome of each sign-in to a screen's callback, for as long as the screen's [Lifecycle] lasts.
 */
class AuthBinder {
    fun bind(fragment: Fragment?, lifecycle: Lifecycle, callback: AuthCallback) {
        // With no fragment, or a fragment without a context, nothing is bound and the callback is
        // never called.
        val context = fragment?.context ?: return
        val repository = EntryPointAccessors.fromApplication(context, AuthBinderEntryPoint::class.java).loginRepository()
        // The collection is cancelled when the lifecycle is destroyed, so later results are not
        // delivered; each bind call starts its own collector.
        lifecycle.coroutineScope.launch {
            repository.loginResults().collect { (result, origin) ->
                when (result) {
                    is Ok -> callback.onSuccess(result.value, origin)
                    is Err -> callback.onError(result.error.toAuthException())
                }
            }
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AuthBinderEntryPoint {
        fun loginRepository(): LoginRepository
    }
}
