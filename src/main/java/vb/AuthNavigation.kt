package vb

import androidx.fragment.app.FragmentManager
import bb.SsoEvent
import cb.SsoEventListener

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
interface AuthNavigation {
    /** Opens the sign-in at the e-mail login; [listener] hears how the sign-in ends. */
    fun showLogin(origin: SsoEvent.SsoEventOrigin, fragmentManager: FragmentManager, listener: SsoEventListener)

    /** Opens the sign-in at its first step; [ssoEventListener] hears how it ends. */
    fun showSso(ssoEventOrigin: SsoEvent.SsoEventOrigin, supportFragmentManager: FragmentManager, ssoEventListener: SsoEventListener)

    /** Opens the account's step of the sign-in flow. */
    fun showAccount(fragmentManager: FragmentManager)
}
