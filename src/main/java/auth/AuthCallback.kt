package auth

import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo

/**
 * Receives the outcome of a sign-in started from a screen.
 */
interface AuthCallback {
    fun onSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin)
    fun onError(authException: AuthException)
}
