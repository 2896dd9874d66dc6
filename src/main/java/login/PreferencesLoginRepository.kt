/*
 * Every read and write goes through one SharedPreferences file, and a stored session token is what
 * counts as logged in. fetchUserInfo signs in with the saved password and stores the token and
 * profile. userInfo watches the file, while sign-in outcomes travel separately through an
 * in-memory shared flow that handleLoginResult feeds. Callers save credentials first, call
 * fetchUserInfo, then pass its result to handleLoginResult.
 */
package login

import android.content.Context
import android.content.SharedPreferences
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import core.LoginRadius
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The session with the sign-in service, kept in the app's preferences ("sso_session") so that it
 * outlives the process: the credentials, the service's session token and the user it described.
 */
@Singleton
class PreferencesLoginRepository @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val service: LoginRadius,
) : LoginRepository {

    /**
     * A getter, so each access asks the context again, and the context returns the same instance
     * for this name.
     */
    private val prefs: SharedPreferences get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * No replay, so collectors see only later results; tryEmit drops a result only when a
     * collector lags eight behind.
     */
    private val results = MutableSharedFlow<Pair<Result<UserInfo, Throwable>, SsoEventOrigin>>(extraBufferCapacity = 8)

    override fun userInfo(): Flow<Result<UserInfo?, Throwable>> = callbackFlow<Result<UserInfo?, Throwable>> {
        // A change to any key, even the password, re-reads the user; distinctUntilChanged drops
        // results equal to the last.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(Ok(storedUser())) }
        val prefs = prefs
        prefs.registerOnSharedPreferenceChangeListener(listener)
        send(Ok(storedUser()))
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()

    override suspend fun logout() {
        prefs.edit().clear().apply()
    }

    /**
     * A stored session token is what logged in means; a saved e-mail or password alone does not
     * count.
     */
    override fun isLoggedIn() = prefs.contains(KEY_SESSION)
    override fun isSignedIn() = isLoggedIn()
    override fun isEmailVerified() = isLoggedIn() && prefs.getBoolean(KEY_VERIFIED, false)
    override fun getEmail() = prefs.getString(KEY_EMAIL, null).orEmpty()
    override fun isPremium() = false
    override fun getReason() = ""
    override fun getAuthErrorMessage(): String? = null
    override suspend fun sendAuthErrorNotification() = Unit

    /** Forgets a registration that was not followed by a sign-in. */
    override suspend fun clearRegistration() {
        // Clears the whole file, credentials included, and only while no session exists.
        if (!isLoggedIn()) prefs.edit().clear().apply()
    }

    override fun saveCredentials(username: String, password: String) {
        prefs.edit().putString(KEY_EMAIL, username).putString(KEY_PASSWORD, password).apply()
    }

    override suspend fun fetchUserInfo(username: String): Result<UserInfo, Throwable> = try {
        // A missing saved password is sent as an empty string, and the username argument is used,
        // not the stored e-mail.
        val session = service.login(username, prefs.getString(KEY_PASSWORD, null).orEmpty())
        val profile = service.profile(session)
        // The name falls back to the e-mail's text before '@', or to the whole e-mail if it has no
        // '@'.
        prefs.edit()
            .putString(KEY_SESSION, session)
            .putString(KEY_EMAIL, profile.email)
            .putString(KEY_NAME, profile.fields["name"] ?: profile.email.substringBefore('@'))
            .putBoolean(KEY_VERIFIED, profile.isVerified)
            .apply()
        // apply() updates the in-memory values at once, so storedUser already sees the new session
        // and is not null.
        Ok(storedUser()!!)
    } catch (e: Exception) {
        // Any exception, including a network failure, becomes an AuthException.
        Err(e.toAuthException())
    }

    /** A failed sign-in also forgets the credentials it was tried with. */
    override fun handleLoginResult(result: Result<UserInfo, Throwable>, ssoEventOrigin: SsoEventOrigin) {
        // The password is kept when an earlier session still exists, and the result is emitted
        // either way.
        if (result is Err && !isLoggedIn()) prefs.edit().remove(KEY_PASSWORD).apply()
        results.tryEmit(result to ssoEventOrigin)
    }

    override fun loginResults(): Flow<Pair<Result<UserInfo, Throwable>, SsoEventOrigin>> = results

    /** The service's session token, for the calls that act on the signed-in account. */
    fun session(): String? = prefs.getString(KEY_SESSION, null)

    /**
     * The display name and the user name both come from the name key, and the e-mail is the only
     * account.
     */
    private fun storedUser(): UserInfo? = if (!isLoggedIn()) null else UserInfo(
        displayName = prefs.getString(KEY_NAME, null).orEmpty(),
        userName = prefs.getString(KEY_NAME, null).orEmpty(),
        email = getEmail(),
        accounts = listOf(getEmail()),
        avatarUrl = "",
        isVerified = prefs.getBoolean(KEY_VERIFIED, false),
        isDeleted = false,
    )

    /** Keeps a verification made while signed in. */
    fun setVerified() {
        if (isLoggedIn()) prefs.edit().putBoolean(KEY_VERIFIED, true).apply()
    }

    private companion object {
        const val PREFS = "sso_session"
        const val KEY_EMAIL = "email"
        const val KEY_PASSWORD = "password"
        const val KEY_SESSION = "session"
        const val KEY_NAME = "name"
        const val KEY_VERIFIED = "verified"
    }
}

/** The sign-in service's error as the screens show it; a failure to reach the service gets code -2. */
fun Throwable.toAuthException(): AuthException = when (this) {
    is AuthException -> this
    is LoginRadius.ApiException -> AuthException(message.orEmpty(), code)
    else -> AuthException(message ?: toString(), NO_CONNECTION)
}

/**
 * The code for errors that are not the service's own API errors.
 */
const val NO_CONNECTION = -2
