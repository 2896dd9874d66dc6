package com.solrodor.news

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import com.solrodor.news.initializer.DatabaseResetterInitializer
import com.solrodor.news.initializer.RxJavaErrorHandlerInitializer
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import theme.ThemePrefs

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MirrorAppTest {

    private lateinit var app: MirrorApp

    @Before
    fun startApp() {
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
        // The Application (lazy here) is created on the way, after androidx.startup's stale AppInitializer
        // is cleared, so that MirrorApp.onCreate runs its initializers again
        createInitializationProvider()
        app = ApplicationProvider.getApplicationContext()
    }

    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun startRunsTheInitializers() {
        // From the manifest's InitializationProvider
        val startup = AppInitializer.getInstance(app)
        assertTrue(startup.isEagerlyInitialized(RxJavaErrorHandlerInitializer::class.java))
        assertTrue(startup.isEagerlyInitialized(DatabaseResetterInitializer::class.java))
        // From MirrorApp.onCreate: ShortcutsInitializer published the tab shortcuts, each opening the main
        // screen with its own flag set
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app)
        assertEquals(setOf(".my_news", ".discover", ".bookmarks"), shortcuts.map { it.id }.toSet())
        for (shortcut in shortcuts) {
            assertEquals(MainMirrorActivity::class.java.name, shortcut.intent.component?.className)
            assertTrue(shortcut.intent.getBooleanExtra(shortcut.id, false))
        }
    }

    @Test
    fun rxJavaErrorHandlerIgnoresIoErrorsAndCrashesOnBugs() {
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            RxJavaPlugins.onError(UndeliverableException(IOException("offline")))
            assertTrue(crashes.isEmpty())
            val bug = IllegalStateException("bug")
            RxJavaPlugins.onError(UndeliverableException(bug))
            assertSame(bug, crashes.single())
        } finally {
            thread.uncaughtExceptionHandler = previous
        }
    }

    @Test
    fun startSetsTheSavedNightMode() {
        app.getSharedPreferences(ThemePrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(ThemePrefs.KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_YES).commit()
        // The theme is installed in attachBaseContext, the first thing Android calls on a new MirrorApp
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(MirrorApp(), app.baseContext)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
