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
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.jaltevio.news.stub.NewsStubServer
import java.io.File
import org.json.JSONArray
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * What Android does at process start and Robolectric leaves to the test: create the manifest's
 * InitializationProvider ([createInitializationProvider]), and bind the screens' media browsers to the app's
 * own MediaService.
 */
fun startApp() {
    startAppWithMediaService()
}

/** [startApp], returning the app's MediaService that the media browsers are bound to. */
fun startAppWithMediaService(): MediaService {
    createInitializationProvider()
    val app = ApplicationProvider.getApplicationContext<Application>()
    val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClass(app, MediaService::class.java)
    val service = Robolectric.buildService(MediaService::class.java, intent).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java), service.onBind(intent))
    return service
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
 * Registers the audio url of each podcast episode in the news stand-in's data with the platform
 * player's shadow, which plays only media registered with it (ShadowMediaPlayer.addMediaInfo).
 */
fun registerPodcastAudio(baseUrl: String, dataDir: File = NewsStubServer.DEFAULT_DATA) {
    dataDir.listFiles { file -> file.name.startsWith("podcasts_") }.orEmpty().forEach { file ->
        val podcasts = JSONArray(file.readText())
        for (i in 0 until podcasts.length()) {
            val episodes = podcasts.getJSONObject(i).getJSONArray("episodes")
            for (j in 0 until episodes.length()) {
                val episode = episodes.getJSONObject(j)
                ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource(baseUrl + episode.getString("audio")),
                    ShadowMediaPlayer.MediaInfo(episode.getInt("duration") * 1000, 0)
                )
            }
        }
    }
}

/** The texts of the Compose content under view. */
fun composeTexts(view: View): List<String> =
    composeNodes(view).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Taps the Compose node under view whose text is the given one; false when there is none. */
fun clickComposeText(view: View, text: String): Boolean {
    fun clickable(node: SemanticsNode?): SemanticsNode? =
        node?.takeIf { SemanticsActions.OnClick in it.config } ?: node?.parent?.let(::clickable)
    val node = composeNodes(view).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
    return clickable(node)?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true
}

private fun composeNodes(view: View): List<SemanticsNode> = when (view) {
    // Robolectric draws no frames, and Compose lays out when it draws: so the layout is asked for here
    is ViewRootForTest -> view.run { measureAndLayoutForTest(); semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
    else -> emptyList()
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
