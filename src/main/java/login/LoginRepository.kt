package login

import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.github.michaelbull.result.Ok
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * The user's session with the sign-in service.
 */
interface LoginRepository {
    /** The signed-in user, or null while signed out; emits again when that changes. */
    fun userInfo(): Flow<Result<UserInfo?, Throwable>>
    suspend fun logout()
    fun isLoggedIn(): Boolean
    fun isSignedIn(): Boolean
    fun isEmailVerified(): Boolean
    fun getEmail(): String
    fun isPremium(): Boolean
    fun getReason(): String
    fun getAuthErrorMessage(): String?
    suspend fun sendAuthErrorNotification()
    suspend fun clearRegistration()
    /** Keeps the e-mail and password that [fetchUserInfo] signs in with. */
    fun saveCredentials(username: String, password: String)
    /** Signs [username] in with the saved credentials and reads the user; a failure is an AuthException. */
    suspend fun fetchUserInfo(username: String): Result<UserInfo, Throwable>
    /** Hands a sign-in's outcome to the screens waiting for it ([loginResults]). */
    fun handleLoginResult(result: Result<UserInfo, Throwable>, ssoEventOrigin: SsoEventOrigin)
    /** The outcomes of sign-ins from now on, each with where it was started. */
    fun loginResults(): Flow<Pair<Result<UserInfo, Throwable>, SsoEventOrigin>>
    /** The sign-ins as they happen (the successful [loginResults]). */
    fun observeLoginEvents(): Flow<LoginEvent> =
        loginResults().filter { it.first is Ok }.map { LoginEvent.LoggedIn(it.second) }
}
