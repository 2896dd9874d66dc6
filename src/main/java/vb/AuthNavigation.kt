package vb

import androidx.fragment.app.FragmentManager
import bb.SsoEvent
import cb.SsoEventListener

// Borrowed (owner: account).
fun interface AuthNavigation {
    fun showLogin(origin: SsoEvent.SsoEventOrigin, fragmentManager: FragmentManager, listener: SsoEventListener)
}
