package login

import com.jaltevio.domain.model.auth.SsoEventOrigin

/**
 * A change of the user's session, with where its sign-in was started from.
 */
sealed class LoginEvent {
    data class LoggedIn(val origin: SsoEventOrigin) : LoginEvent()
    data class Registered(val origin: SsoEventOrigin) : LoginEvent()
}
