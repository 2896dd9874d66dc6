/*
 * Adapts the suspend, Result-returning auth repository to the Rx observables that SsoRepository
 * declares, while login state comes straight from the stored session.
 */
package ra

import bb.SsoError
import bb.SsoResult
import bb.SsoUser
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import data.AuthRepository
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import login.PreferencesLoginRepository
import login.toAuthException

/**
 * The sign-in service as the login gates and the older sign-in screens use it, over the app's session.
 */
class ServiceSsoRepository @Inject constructor(
    private val session: PreferencesLoginRepository,
    private val authRepository: AuthRepository,
) : SsoRepository {
    override fun isLoggedIn(): Boolean = session.isLoggedIn()

    /**
     * Success carries a new empty SsoUser, not data from the service.
     */
    override fun register(email: String, password: String, fields: Map<String, String>) =
        call<SsoUser>(SsoUser()) { authRepository.register(email, password, fields) }

    /**
     * These calls carry no value, so both success and failure hold null.
     */
    override fun resendVerificationEmail(email: String) = call<SsoError>(null) { authRepository.resendVerificationEmail(email) }

    override fun verify(token: String) = call<SsoError>(null) { authRepository.verifyEmail(token) }

    override fun sendResetEmail(email: String) = call<SsoError>(null) { authRepository.sendResetEmail(email) }

    /**
     * Runs block inside rxSingle and emits one SsoResult: Ok wraps value, while Err maps the
     * throwable to an auth exception whose message (empty when null) and code go into a Failure
     * with the same value.
     */
    private fun <T> call(value: T?, block: suspend () -> Result<Unit, Throwable>): Observable<SsoResult<T>> = rxSingle {
        when (val result = block()) {
            is Ok -> SsoResult(value)
            is Err -> result.error.toAuthException().let { SsoResult.Failure<T>(value, SsoError(it.message.orEmpty(), it.errorCode)) }
        }
    }.toObservable()
}
