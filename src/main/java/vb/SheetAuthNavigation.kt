/*
 * Implements the login gate by showing the auth container as a dialog fragment and relaying a
 * login result to the caller's listener. showLogin and showSso differ only in the entry step they
 * open at, and showAccount opens the account origin with no listener. For each sheet, a
 * main-thread scope waits for the first value the repository's login results emit. That scope is
 * cancelled when the sheet is destroyed, so no result reaches the listener after the sheet is
 * gone.
 */
package vb

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import bb.SsoError
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser
import cb.SsoEventListener
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import login.LoginRepository

/**
 * Opens the sign-in sheet over the screen that asked, and tells that screen's listener how the sign-in ended, as
 * long as the sheet is open.
 */
class SheetAuthNavigation @Inject constructor(private val loginRepository: LoginRepository) : AuthNavigation {

    override fun showLogin(origin: SsoEvent.SsoEventOrigin, fragmentManager: FragmentManager, listener: SsoEventListener) =
        show(origin, AuthEntry.LoginEmail, fragmentManager, listener)

    override fun showSso(
        ssoEventOrigin: SsoEvent.SsoEventOrigin,
        supportFragmentManager: FragmentManager,
        ssoEventListener: SsoEventListener,
    ) = show(ssoEventOrigin, AuthEntry.Default, supportFragmentManager, ssoEventListener)

    override fun showAccount(fragmentManager: FragmentManager) =
        AuthContainerFragment.newInstance(SsoEventOrigin.MyAccount(Trigger.Screen), AuthEntry.Default)
            .show(fragmentManager, AuthContainerFragment.TAG)

    /**
     * Each call creates its own sheet and its own scope, so several sheets never share a wait.
     */
    private fun show(origin: SsoEvent.SsoEventOrigin, entry: AuthEntry, fragmentManager: FragmentManager, listener: SsoEventListener) {
        val sheet = AuthContainerFragment.newInstance(origin.toAuthOrigin(), entry)
        // MainScope runs the callbacks on the main thread, and cancelling it affects only this
        // sheet's wait.
        val scope = MainScope()
        scope.launch {
            // Only the first emission is used, so one sheet reports at most once. The emission is
            // a pair whose first part is the Result.
            when (val result = loginRepository.loginResults().first().first) {
                is Ok -> listener.onSsoEvent(SsoResult(SsoUser()), origin)
                is Err -> listener.onSsoError(SsoError(result.error.message.orEmpty()))
            }
        }
        // The observer is added before show, so the scope is tied to the sheet from the start. On
        // ON_DESTROY a wait still pending is cancelled and neither callback runs.
        sheet.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) scope.cancel() })
        sheet.show(fragmentManager, AuthContainerFragment.TAG)
    }

    /**
     * Article sign-ins become saved articles triggered from an article, and Account becomes
     * my-account triggered from a screen. The other two origins keep their names.
     */
    private fun SsoEvent.SsoEventOrigin.toAuthOrigin(): SsoEventOrigin = when (this) {
        SsoEvent.SsoEventOrigin.AddRemoveTopic -> SsoEventOrigin.AddRemoveTopic
        SsoEvent.SsoEventOrigin.Discover -> SsoEventOrigin.Discover
        SsoEvent.SsoEventOrigin.Article -> SsoEventOrigin.SavedArticles(Trigger.Article)
        SsoEvent.SsoEventOrigin.Account -> SsoEventOrigin.MyAccount(Trigger.Screen)
    }
}
