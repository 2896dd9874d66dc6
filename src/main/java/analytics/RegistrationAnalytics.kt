package analytics

import com.jaltevio.domain.model.auth.SsoEventOrigin
import javax.inject.Inject
import logging.AppLog

/**
 * Sign-in and registration events. No analytics service is wired in, so the events go to the log.
 */
class RegistrationAnalytics @Inject constructor() {

    fun track(event: String) = AppLog.logger.info("Sign-in opened: %s", event)

    fun trackRestartRegistration() = AppLog.logger.info("Registration restarted")

    fun trackLoginSuccess(ssoEventOrigin: String, loginMethod: LoginMethod) =
        AppLog.logger.info("Login from %s by %s", ssoEventOrigin, loginMethod)

    fun trackLoginError(ssoEventOrigin: String, loginMethod: LoginMethod, errorCode: Int) =
        AppLog.logger.info("Login from %s by %s failed: %d", ssoEventOrigin, loginMethod, errorCode)
}

enum class LoginMethod { EMAIL }

/** The origin's name as the analytics events give it. */
fun SsoEventOrigin.toAnalyticsOrigin(): String = javaClass.simpleName

/** The event that opening the sign-in from an origin sends. */
object SsoEventMapper {
    fun map(origin: SsoEventOrigin): String = "sso_${origin.toAnalyticsOrigin()}"
}
