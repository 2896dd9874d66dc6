package ra

import bb.SsoError
import bb.SsoResult
import bb.SsoUser
import io.reactivex.Observable

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
// The calls of the older sign-in screens answer one SsoResult each, a failure with the service's error.
interface SsoRepository {
    fun isLoggedIn(): Boolean
    fun register(email: String, password: String, fields: Map<String, String>): Observable<SsoResult<SsoUser>>
    fun resendVerificationEmail(email: String): Observable<SsoResult<SsoError>>
    fun verify(token: String): Observable<SsoResult<SsoError>>
    fun sendResetEmail(email: String): Observable<SsoResult<SsoError>>
}
