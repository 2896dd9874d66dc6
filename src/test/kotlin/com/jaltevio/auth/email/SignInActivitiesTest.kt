/*
 * Exercises the activity-based sign-in screens one at a time under Robolectric: e-mail login with
 * its empty-field check, the login-or-register hub's social buttons, the registration chooser, and
 * the two-page registration. The registration hands its result back to the hub, which then opens
 * the account-created screen. Robolectric only records started activities, so each test takes the
 * recorded intent from the shadow, builds the next activity from it, and feeds results back with
 * receiveResult. startApp runs before every test, and LoginRadius creates accounts and exposes
 * verification tokens.
 */
package com.jaltevio.auth.email

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.topic.findButton
import com.jaltevio.topic.texts
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.startApp
import core.LoginRadius
import login.PreferencesLoginRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The older sign-in screens: e-mail login, the hub with its social networks, registration and account created. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignInActivitiesTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() = startApp()

    @Test
    fun loginEmailRefusesAnEmptyPasswordThenSignsInAndFinishesWithItsResult() {
        // Because the account exists, the second click can finish the screen only once a password
        // is given.
        LoginRadius().register("old-login@example.com", "secret-password", emptyMap())
        val activity = Robolectric.buildActivity(LoginEmailActivity::class.java).setup().get()
        type(activity, R.id.ev_trinity_mirror_login_email, "old-login@example.com")

        activity.findViewById<View>(R.id.bt_trinity_mirror_login_email_login)!!.performClick()
        // The empty-field message is looked for anywhere in the window's texts, not on a
        // particular field.
        waitUntil("the empty field's error") { app.getString(R.string.trinity_mirror_error_not_empty) in texts(activity.window.decorView) }
        // A refused login must leave the screen open.
        assertFalse(activity.isFinishing)

        type(activity, R.id.ev_trinity_mirror_login_password, "secret-password")
        activity.findViewById<View>(R.id.bt_trinity_mirror_login_email_login)!!.performClick()
        // Finishing marks success; the result code and the stored session are checked after it.
        waitUntil("the login") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(PreferencesLoginRepository(app, LoginRadius()).isLoggedIn())
    }

    @Test
    fun hubOffersTheProvidersSocialNetworksAndOneThatCannotRunShowsItsError() {
        val activity = Robolectric.buildActivity(LoginOrRegisterActivity::class.java).setup().get()
        val networks = activity.findViewById<android.view.ViewGroup>(R.id.trinity_mirror_login_or_register_social_providers)!!
        // Both the names of the network buttons and their order are asserted.
        assertEquals(listOf("Google", "Facebook"), texts(networks))

        networks.findButton("Google").performClick()
        // A provider that cannot run shows a message and leaves the hub open.
        waitUntil("the provider's error") { "Sign-in with Google is not available" in texts(activity.window.decorView) }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun registrationFromTheHubOpensAccountCreatedWhichResendsTheEmail() {
        val hub = Robolectric.buildActivity(LoginOrRegisterActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.trinity_mirror_login_or_register_register_button)!!.performClick()
        // Taking the for-result record keeps the request intent, so the same intent can be passed
        // to receiveResult further down.
        val registerIntent = shadowOf(hub).nextStartedActivityForResult
        val register = Robolectric.buildActivity(RegisterEmailActivity::class.java, registerIntent.intent).setup().get()

        // The fields container is refilled per page: two inputs mark the e-mail and password page,
        // one input marks the name page.
        waitUntil("the first page") { inputs(register).size == 2 }
        inputs(register)[0].editText!!.setText("old-register@example.com")
        inputs(register)[1].editText!!.setText("secret-password")
        register.findViewById<View>(R.id.bt_authact_register_next)!!.performClick()
        waitUntil("the second page") { inputs(register).size == 1 }
        inputs(register)[0].editText!!.setText("Old Reader")
        register.findViewById<View>(R.id.bt_authact_register_next)!!.performClick()
        waitUntil("the registration") { register.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)

        // Handing the registration's code and data to the hub makes it start the account-created
        // screen and finish itself.
        shadowOf(hub).receiveResult(registerIntent.intent, shadowOf(register).resultCode, shadowOf(register).resultIntent)
        val created = Robolectric.buildActivity(AccountCreatedActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        assertTrue(hub.isFinishing)
        waitUntil("the e-mail") { created.findViewById<TextView>(R.id.trinity_mirror_account_created_email)!!.text.toString() == "old-register@example.com" }
        // The token is read before the resend; a different token afterwards shows that a new
        // e-mail went out.
        val firstToken = LoginRadius.verificationToken("old-register@example.com")
        // Six seconds of main-looper time pass before resend is tapped, so any work the screen
        // delayed by up to that long has already run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        created.findViewById<View>(R.id.trinity_mirror_account_created_resend_button)!!.performClick()
        waitUntil("the e-mail sent again") { LoginRadius.verificationToken("old-register@example.com") != firstToken }
        waitUntil("the sent note") { created.findViewById<View>(R.id.trinity_mirror_account_created_sent_button)!!.isShown }
        assertNotEquals(firstToken, LoginRadius.verificationToken("old-register@example.com"))
    }

    @Test
    fun registrationChooserOpensTheEmailRegistrationAndClosesOnceItIsDone() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.bt_trinity_mirror_register_email)!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RegisterEmailActivity::class.java.name, started.intent.component!!.className)

        // An OK result, even with an empty intent, is enough to close the chooser.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertTrue(activity.isFinishing)
    }

    private fun type(activity: Activity, id: Int, text: String) =
        activity.findViewById<TextInputLayout>(id)!!.editText!!.setText(text)

    /**
     * Returns an empty list while the container is absent, so the waits can poll it without
     * throwing. Each child is cast to TextInputLayout, so any other kind of child view would
     * throw.
     */
    private fun inputs(activity: Activity): List<TextInputLayout> {
        val fields = activity.findViewById<android.view.ViewGroup>(R.id.ll_authact_register_fields) ?: return emptyList()
        return (0 until fields.childCount).map { fields.getChildAt(it) as TextInputLayout }
    }
}
