package errormapping

import bb.SsoError
import javax.inject.Inject
import login.toAuthException

/**
 * Turns a failed sign-in call into the service's error as the screens show it (code -2 when the service could not
 * be reached).
 */
class ErrorMapper @Inject constructor() {
    fun mapError(throwable: Throwable): SsoError =
        throwable.toAuthException().let { SsoError(it.message.orEmpty(), it.errorCode) }
}
