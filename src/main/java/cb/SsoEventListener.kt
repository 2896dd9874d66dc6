package cb

import bb.SsoError
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser

// Borrowed (owner: account).
interface SsoEventListener {
    fun onError(ssoError: SsoError)
    fun onSuccess(userInfo: SsoResult<SsoUser>, ssoEventOrigin: SsoEvent.SsoEventOrigin)
}
