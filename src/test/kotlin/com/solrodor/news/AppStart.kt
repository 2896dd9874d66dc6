package com.solrodor.news

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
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
