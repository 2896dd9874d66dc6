package com.jaltevio.auth

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.Ok
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.R
import com.jaltevio.topic.texts
import com.jaltevio.topic.ui.single.SingleTopicActivity
import com.jaltevio.topic.waitUntil
import com.solrodor.news.signIn
import com.solrodor.news.startApp
import core.LoginRadius
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import login.PreferencesLoginRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The login gates let a reader through once signed in, and the session outlives the process. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignInTest {
    @get:Rule
    val news = NewsService()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun signedInReaderAddsTheTopicFromTheMenu() {
        startApp()
        signIn("topics@example.com")
        val intent = SingleTopicActivity.newIntent(app, "culture", "Culture")
        val activity = Robolectric.buildActivity(SingleTopicActivity::class.java, intent).setup().get()
        waitUntil("the topic's menu") { shadowOf(activity).optionsMenu?.findItem(R.id.action_add_remove_topic) != null }

        shadowOf(activity).clickMenuItem(R.id.action_add_remove_topic)

        waitUntil("the topic added") { app.getString(R.string.snackbar_topic_added) in texts(activity.window.decorView) }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("login_prompt") == null)
    }

    @Test
    fun sessionIsKeptForTheNextStart() {
        startApp()
        signIn("kept@example.com")

        val afterRestart = PreferencesLoginRepository(app, LoginRadius())

        assertTrue(afterRestart.isLoggedIn())
        assertEquals(listOf("kept@example.com"), (runBlocking { afterRestart.userInfo().first() } as Ok).value?.accounts)
    }
}
