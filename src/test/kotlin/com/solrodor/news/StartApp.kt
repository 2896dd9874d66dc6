package com.solrodor.news

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import appinfo.AppInfo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaltevio.news.stub.NewsStubServer
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its users do (README): the launcher activity, or the intent given by -Dstart.action,
 * -Dstart.data, -Dstart.component (an activity's class name) and -Dstart.extras (k=v,k=v; true/false become
 * booleans, int:N an int), selects the main screen's tab titled -Dstart.tab, prints what the screen shows and writes a PNG of the window to target/screen.png. The news
 * service's stand-in runs unless -Dnews.stub=off. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        System.getProperty("start.action")?.let { intent.action = it }
        System.getProperty("start.data")?.let { intent.data = Uri.parse(it) }
        System.getProperty("start.component")?.let { intent.setClassName(context, it) }
        System.getProperty("start.extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                value.startsWith("int:") -> intent.putExtra(key, value.removePrefix("int:").toInt())
                else -> intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        startApp()
        news?.let { registerPodcastAudio(it.url) }
        val controller = Robolectric.buildActivity(type, intent).setup()
        System.getProperty("start.tab")?.let { tab ->
            controller.get().findViewById<BottomNavigationView>(R.id.bnvMain)?.run { selectedItemId = menu.children.first { it.title == tab }.itemId }
        }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250)); Thread.sleep(50) }
        val root = controller.get().window.decorView
        println("== ${type.simpleName}")
        print(root)
        shadowOf(controller.get()).nextStartedActivity?.let { println("[started] ${it.component?.className} ${it.extras?.keySet()?.associateWith { k -> it.extras?.get(k) }}") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(view: View) {
        if (!view.isShown) return
        when (view) {
            is BottomNavigationView -> view.menu.findItem(view.selectedItemId)?.let { println("[selected tab] ${it.title}") }
            is TextView -> if (view.text.isNotBlank()) println(view.text)
            is ViewGroup -> if (view is androidx.compose.ui.platform.ViewRootForTest) composeTexts(view).forEach(::println)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }

    companion object {
        private var news: NewsStubServer? = null

        /** Before Robolectric creates the Application, whose onCreate builds the news client at the endpoint. */
        @JvmStatic @BeforeClass
        fun startNews() {
            news = if (System.getProperty("news.stub") == "off") null else NewsStubServer.start()
            news?.let { System.setProperty(AppInfo.NEWS_ENDPOINT_PROPERTY, it.url) }
        }

        @JvmStatic @AfterClass
        fun stopNews() {
            news?.stop()
        }
    }
}
