package com.solrodor.news

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import authbinding.AuthBinder
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import core.LoginRadius
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import login.LoginRepository
import com.jaltevio.media.MediaService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What Android does at process start and Robolectric leaves to the test: create the manifest's
 * InitializationProvider ([createInitializationProvider]), and bind the screens' media browsers to the app's
 * own MediaService.
 */
fun startApp() {
    createInitializationProvider()
    val app = ApplicationProvider.getApplicationContext<Application>()
    val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClass(app, MediaService::class.java)
    val service = Robolectric.buildService(MediaService::class.java, intent).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java), service.onBind(intent))
}

/**
 * Creates the manifest's InitializationProvider, which runs the startup initializers. androidx.startup keeps
 * its AppInitializer in a static field that outlives an earlier test's Application, so it is cleared first.
 */
fun createInitializationProvider() {
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.solrodor.news.androidx-startup")
}

/**
 * Signs a reader in as the e-mail login does: [email] is registered (and, when [verified], verified by its e-mail's
 * token) at the sign-in service's stand-in `core.LoginRadius`, and the app's own LoginRepository signs in with it,
 * keeping the session in the app's preferences. Call it after the app has started; each e-mail registers once per
 * test run, so use a new one in each test. Returns the app's LoginRepository.
 */
fun signIn(email: String, password: String = "secret-password", verified: Boolean = true): LoginRepository {
    val service = LoginRadius()
    service.register(email, password, mapOf("name" to email.substringBefore('@')))
    if (verified) service.verifyEmail(LoginRadius.verificationToken(email)!!)
    val app = ApplicationProvider.getApplicationContext<Application>()
    val repository = EntryPointAccessors.fromApplication(app, AuthBinder.AuthBinderEntryPoint::class.java).loginRepository()
    repository.saveCredentials(email, password)
    val result = runBlocking { repository.fetchUserInfo(email) }
    repository.handleLoginResult(result, SsoEventOrigin.MyAccount(Trigger.Screen))
    check(repository.isLoggedIn()) { "not signed in: $result" }
    return repository
}
