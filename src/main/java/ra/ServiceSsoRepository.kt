package ra

import javax.inject.Inject
import login.PreferencesLoginRepository

/**
 * The sign-in service as the login gates and the older sign-in screens use it, over the app's session.
 */
class ServiceSsoRepository @Inject constructor(
    private val session: PreferencesLoginRepository,
) : SsoRepository {
    override fun isLoggedIn(): Boolean = session.isLoggedIn()
}
