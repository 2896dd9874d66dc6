package vb

import androidx.fragment.app.FragmentManager
import bb.SsoEvent
import cb.SsoEventListener

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
fun interface AuthNavigation {
    fun showLogin(origin: SsoEvent.SsoEventOrigin, fragmentManager: FragmentManager, listener: SsoEventListener)
}
