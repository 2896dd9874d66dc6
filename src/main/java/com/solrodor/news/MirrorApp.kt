/*
 * Sets up the application process. The theme is installed in attachBaseContext, before onCreate.
 * onCreate then cancels the app's scheduled jobs, runs a fixed list of androidx.startup
 * initializers and registers the injected activity lifecycle callbacks. Hilt fills both lateinit
 * fields during super.onCreate. WorkManager takes its configuration from this class. The companion
 * object formats ActivityManager memory figures into one line, which the low-memory and
 * trim-memory callbacks log.
 */
package com.solrodor.news

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.job.JobScheduler
import android.content.Context
import android.os.StrictMode
import androidx.hilt.work.HiltWorkerFactory
import androidx.startup.AppInitializer
import androidx.work.Configuration
import base.BaseApplication
import com.solrodor.news.initializer.AdIdHelperInitializer
import com.solrodor.news.initializer.MediaInitializer
import com.solrodor.news.initializer.RemoteConfigInitializer
import com.solrodor.news.initializer.ShortcutsInitializer
import com.solrodor.news.initializer.SubscriptionInitializer
import com.solrodor.news.initializer.UrbanAirshipInitializer
import com.solrodor.news.initializer.UrlBuilderInitializer
import com.solrodor.news.initializer.UserIdInitializer
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import javax.inject.Inject
import lifecycle.AppLifecycleCallbacks
import logging.AppLog
import theme.ThemeInstaller
import theme.ThemePrefs

/**
 * Custom Application class that cancels pending jobs and initializes
 * the app's components on startup.
 */
@HiltAndroidApp(BaseApplication::class)
class MirrorApp : Hilt_MirrorApp(), Configuration.Provider {

    private fun isStrictModeEnabled() = false
    /**
     * Injected by Hilt in super.onCreate. getWorkManagerConfiguration reads it, so building the
     * configuration before that point would throw UninitializedPropertyAccessException.
     */
    @Inject lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var lifecycleCallbacks: AppLifecycleCallbacks

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext so ThemePrefs can read through the attached context,
        // and before onCreate, so the theme is in place before any initializer or activity starts.
        installTheme()
    }

    private fun installTheme() {
        val prefs = ThemePrefs(this)
        val config = prefs.build()
        ThemeInstaller.install(config)
    }

    /**
     * The HiltWorkerFactory lets WorkManager build workers whose constructors take injected
     * dependencies.
     */
    override fun getWorkManagerConfiguration() = Configuration.Builder()
        .setWorkerFactory(workerFactory)
        .build()

    @SuppressLint("CheckResult")
    override fun onCreate() {
        // Must stay first, because the Hilt base class injects the lateinit fields here and
        // registerLifecycleCallbacks below needs lifecycleCallbacks.
        super.onCreate()

        val jobScheduler =
            this@MirrorApp.getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancels every JobScheduler job scheduled by this app on each process start, before any
        // initializer below runs.
        jobScheduler.cancelAll()

        // initializeComponent runs each initializer's dependencies() first and caches results.
        // Shared ones such as DependencyGraphInitializer therefore run once, even though several
        // initializers list them. The order of the calls below sets the order of the rest.
        val initializers = AppInitializer.getInstance(this)
        initializers.initializeComponent(AdIdHelperInitializer::class.java)
        initializers.initializeComponent(MediaInitializer::class.java)
        initializers.initializeComponent(ShortcutsInitializer::class.java)
        initializers.initializeComponent(UrbanAirshipInitializer::class.java)
        initializers.initializeComponent((UrlBuilderInitializer::class.java))
        initializers.initializeComponent(UserIdInitializer::class.java)
        initializers.initializeComponent(RemoteConfigInitializer::class.java)
        initializers.initializeComponent(SubscriptionInitializer::class.java)

        if (!setupStrictMode()) return

        registerLifecycleCallbacks()
    }

    private fun setupStrictMode(): Boolean {
        when {
            isStrictModeEnabled() -> enableStrictMode()
        }

        return true
    }

    private fun enableStrictMode() {
        if (System.currentTimeMillis() < 1) {
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog()
                    .build()
            )

            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectActivityLeaks()
                    .penaltyLog()
                    .build()
            )
        }
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    companion object MemoryInfoLogger {

        private fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
            val am =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memoryInfo)
            return memoryInfo
        }

        fun describeMemory(context: Context): String {
            val memoryInfo = getMemoryInfo(context)
            // Locale.UK keeps the output independent of the device locale. For example, availMem
            // 1073741824, totalMem 4294967296 and lowMemory false give "availMem=1073741824,
            // totalMemory=4294967296, lowMemory=false".
            return String.format(
                Locale.UK,
                "availMem=%s, totalMemory=%s, lowMemory=%s",
                memoryInfo.availMem,
                memoryInfo.totalMem,
                memoryInfo.lowMemory
            )
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLog.logger.log(
            "#onLowMemory(callback): %s",
            MemoryInfoLogger.describeMemory(this)
        )
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The system's trim level is logged unchanged, ahead of the current memory line from
        // describeMemory.
        AppLog.logger.log(
            "#onTrimMemory(%s): %s",
            level,
            MemoryInfoLogger.describeMemory(this)
        )
    }
}
