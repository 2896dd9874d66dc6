package data

import com.github.michaelbull.result.Result

/**
 * The sign-in service's account calls that need no session: registration and the e-mails it sends, and what their
 * links lead to. A failure is an AuthException with the service's error code.
 */
interface AuthRepository {
    suspend fun register(email: String, password: String, fields: Map<String, String>): Result<Unit, Throwable>
    suspend fun resendVerificationEmail(email: String): Result<Unit, Throwable>
    suspend fun verifyEmail(token: String): Result<Unit, Throwable>
    suspend fun sendResetEmail(email: String): Result<Unit, Throwable>
    suspend fun resetPassword(token: String, password: String): Result<Unit, Throwable>
}
