package login

import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.auth.UserInfo
import kotlinx.coroutines.flow.Flow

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
    /** The sign-ins and registrations as they happen. */
    fun observeLoginEvents(): Flow<LoginEvent>
}
