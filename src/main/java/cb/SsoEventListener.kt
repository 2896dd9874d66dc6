package cb

import bb.SsoError
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
interface SsoEventListener {
    fun onSsoError(ssoError: SsoError)
    fun onSsoEvent(userInfo: SsoResult<SsoUser>, ssoEventOrigin: SsoEvent.SsoEventOrigin)
}
