/*
 * Every method wraps one sign-in service call in call, which turns a normal return into Ok(Unit)
 * and an exception into Err of its AuthException form. Callers therefore receive these failures as
 * values rather than as thrown exceptions.
 */
package data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import core.LoginRadius
import javax.inject.Inject
import login.PreferencesLoginRepository
import login.toAuthException

/**
 * [AuthRepository] over the sign-in service; a verification made while signed in is kept in the session.
 */
class ServiceAuthRepository @Inject constructor(
    private val service: LoginRadius,
    private val session: PreferencesLoginRepository,
) : AuthRepository {

    override suspend fun register(email: String, password: String, fields: Map<String, String>) =
        call { service.register(email, password, fields) }

    override suspend fun resendVerificationEmail(email: String) = call { service.resendVerificationEmail(email) }

    override suspend fun verifyEmail(token: String) = call {
        val profile = service.verifyEmail(token)
        // The e-mails are compared ignoring case; when the verified profile's e-mail differs from
        // the session's, the session is left unchanged.
        if (profile.email.equals(session.getEmail(), ignoreCase = true)) session.setVerified()
    }

    override suspend fun sendResetEmail(email: String) = call { service.forgotPassword(email) }

    override suspend fun resetPassword(token: String, password: String) = call { service.resetPassword(token, password) }

    /**
     * Being inline lets each block call the suspending service methods from within the enclosing
     * suspend function.
     */
    private inline fun call(block: () -> Unit): Result<Unit, Throwable> = try {
        block()
        Ok(Unit)
    } catch (e: Exception) {
        Err(e.toAuthException())
    }
}
