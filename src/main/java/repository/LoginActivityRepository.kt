package repository

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.auth.LoginParams

/**
 * The login as the screen that takes it records it: the credentials that the session then signs in with.
 */
interface LoginActivityRepository {
    suspend fun recordLogin(params: LoginParams): Result<Credentials, Throwable>
}

data class Credentials(val username: String, val password: String)

/** Records the typed credentials as they are; the device keeps no store of them. */
class TypedLoginActivityRepository : LoginActivityRepository {
    override suspend fun recordLogin(params: LoginParams): Result<Credentials, Throwable> =
        Ok(Credentials(params.email, params.password))
}
