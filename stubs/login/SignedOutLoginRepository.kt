package login

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.auth.UserInfo
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Stand-in for the sign-in service, which cannot be reached here: the user is signed out.
 */
class SignedOutLoginRepository @Inject constructor() : LoginRepository {
    override fun userInfo(): Flow<Result<UserInfo?, Throwable>> = flowOf(Ok(null))
    override suspend fun logout() = Unit
    override fun isLoggedIn() = false
    override fun isSignedIn() = false
    override fun isEmailVerified() = false
    override fun getEmail() = ""
    override fun isPremium() = false
    override fun getReason() = ""
    override fun getAuthErrorMessage(): String? = null
    override suspend fun sendAuthErrorNotification() = Unit
    override suspend fun clearRegistration() = Unit
    override fun observeLoginEvents(): Flow<LoginEvent> = emptyFlow()
}
