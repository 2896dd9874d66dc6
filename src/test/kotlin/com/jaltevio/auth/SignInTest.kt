/*
 * Drives the sign-in sheet opened from a topic screen's add-topic menu item under Robolectric. It
 * checks that a successful login carries on to add the topic and closes the sheet, that errors
 * land on the right input, and that a stored session is read back by a fresh
 * PreferencesLoginRepository. topicScreen starts the app and waits for the menu item before
 * anything clicks it. The shared login helper then finds the sheet by AuthContainerFragment.TAG,
 * fills the e-mail form nested two child fragment managers down, and taps Log in. Accounts are
 * created through LoginRadius before each login.
 */
package com.jaltevio.auth

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.solrodor.news.R as AppR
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
    /**
     * JUnit applies this rule before each test body, so the startApp calls made inside the tests
     * run after it is set up.
     */
    @get:Rule
    val news = NewsService()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun signedOutReaderLogsInFromTheAddTopicMenuAndTheTopicIsAdded() {
        val activity = topicScreen()
        // The account must exist before Log in is tapped, or the gate's login cannot succeed.
        LoginRadius().run { register("gate@example.com", "secret-password", emptyMap()) }

        shadowOf(activity).clickMenuItem(R.id.action_add_remove_topic)
        login(activity, "gate@example.com", "secret-password")

        // Success is seen only through the snackbar text, so this one wait covers both the login
        // and the topic add that follows it.
        waitUntil("the topic added") { app.getString(R.string.snackbar_topic_added) in texts(activity.window.decorView) }
        // A null lookup means the sheet was dismissed once the login went through.
        assertNull(activity.supportFragmentManager.findFragmentByTag(AuthContainerFragment.TAG))
    }

    @Test
    fun loginShowsAWrongPasswordAndAnEmptyFieldOnTheirFields() {
        val activity = topicScreen()
        LoginRadius().run { register("wrong@example.com", "secret-password", emptyMap()) }
        shadowOf(activity).clickMenuItem(R.id.action_add_remove_topic)

        val screen = login(activity, "wrong@example.com", "not-the-password")
        val password = screen.findViewById<TextInputLayout>(AppR.id.ev_trinity_mirror_login_password)!!
        // The error is polled for, because it is set only after the login answer comes back.
        waitUntil("the password's error") { password.error == "Wrong password" }

        // The same form is reused. The empty e-mail is asserted without a wait, so it must be
        // caught on the form itself, and the earlier password error must be cleared by then.
        login(activity, "", "secret-password")
        assertEquals(app.getString(AppR.string.trinity_mirror_error_not_empty), screen.findViewById<TextInputLayout>(AppR.id.ev_trinity_mirror_login_email)!!.error)
        assertNull(password.error)
        // A new repository reads only stored state, so false here shows that neither attempt saved
        // a session.
        assertFalse(PreferencesLoginRepository(app, LoginRadius()).isLoggedIn())
    }

    private fun topicScreen(): SingleTopicActivity {
        startApp()
        val intent = SingleTopicActivity.newIntent(app, "culture", "Culture")
        val activity = Robolectric.buildActivity(SingleTopicActivity::class.java, intent).setup().get()
        // Clicking the menu item before it exists would fail, so the test waits until the options
        // menu holds it.
        waitUntil("the topic's menu") { shadowOf(activity).optionsMenu?.findItem(R.id.action_add_remove_topic) != null }
        return activity
    }

    @Test
    fun sessionIsKeptForTheNextStart() {
        startApp()
        signIn("kept@example.com")

        // A fresh repository over the same application context stands for the next start: it can
        // know the session only from what signIn stored.
        val afterRestart = PreferencesLoginRepository(app, LoginRadius())

        assertTrue(afterRestart.isLoggedIn())
        // first() takes the flow's current value. The cast to Ok throws if userInfo returned an
        // error result, which fails the test.
        assertEquals(listOf("kept@example.com"), (runBlocking { afterRestart.userInfo().first() } as Ok).value?.accounts)
    }
}

/** Types [email] and [password] into the open sign-in sheet's e-mail login and taps Log in; returns its view. */
internal fun login(activity: FragmentActivity, email: String, password: String): View {
    // Running the queued main-looper work lets the menu click's fragment transaction commit, so
    // the sheet can be found by its tag.
    shadowOf(Looper.getMainLooper()).idle()
    val sheet = activity.supportFragmentManager.findFragmentByTag(AuthContainerFragment.TAG)!!
    // The e-mail login view is the first fragment of the first fragment inside the sheet, so any
    // change to that nesting breaks this lookup.
    val screen = sheet.childFragmentManager.fragments.first().childFragmentManager.fragments.first().requireView()
    screen.findViewById<TextInputLayout>(AppR.id.ev_trinity_mirror_login_email)!!.editText!!.setText(email)
    screen.findViewById<TextInputLayout>(AppR.id.ev_trinity_mirror_login_password)!!.editText!!.setText(password)
    screen.findViewById<View>(AppR.id.bt_trinity_mirror_login_email_login)!!.performClick()
    return screen
}
