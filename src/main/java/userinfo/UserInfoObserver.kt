package userinfo

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import authbinding.AuthBinder
import authcallback.UserInfoCallback
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.get
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hands the signed-in user, and each change of it, to a screen's callback each time the screen's
 * [Lifecycle] is started, so that its view is there to show it (as [AuthBinder] does with sign-in results).
 */
class UserInfoObserver {
    fun observe(fragment: Fragment?, lifecycle: Lifecycle, callback: UserInfoCallback) {
        val context = fragment?.context ?: return
        val repository = EntryPointAccessors.fromApplication(context, AuthBinder.AuthBinderEntryPoint::class.java).loginRepository()
        // Posted, not immediate: the screen's view binds its events first, then hears the user.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repository.userInfo().collect { result -> result.get()?.let { callback.onResult(it, Ok(true)) } }
            }
        }
    }
}
