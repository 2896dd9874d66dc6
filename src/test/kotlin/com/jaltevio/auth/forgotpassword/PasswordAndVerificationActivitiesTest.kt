/*
 * Covers the forgotten-password form, the e-mail verification link and the update-password screen.
 * Each test registers an account in LoginRadius, reads the reset or verification token kept for
 * that e-mail, and passes it into the screen through the activity's own intent factory. The
 * forgotPassword helper opens the form the way the app does, from a bare host activity through
 * launch, and checks the prefilled e-mail. Outcomes are read from started intents, finishing state
 * and window texts.
 */
package com.jaltevio.auth.forgotpassword

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.updatepassword.UpdatePasswordActivity
import com.jaltevio.auth.verification.EmailVerificationActivity
import com.jaltevio.topic.texts
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.startApp
import core.LoginRadius
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The older forgotten-password and e-mail verification screens, through the sign-in stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PasswordAndVerificationActivitiesTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() = startApp()

    @Test
    fun forgottenPasswordSendsTheResetEmailAndShowsSuccessWhileAnUnknownEmailShowsTheErrorScreen() {
        LoginRadius().register("old-forgot@example.com", "secret-password", emptyMap())

        val form = forgotPassword("old-forgot@example.com")
        form.findViewById<View>(R.id.bt_trinity_mirror_forget_reset)!!.performClick()
        // The form finishes once the reset request has been handled.
        waitUntil("the reset e-mail") { form.isFinishing }
        // A reset token exists for the e-mail only if the reset was actually requested.
        assertNotNull(LoginRadius.resetToken("old-forgot@example.com"))
        assertEquals(JaltevioForgotPasswordSuccessActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)

        val unknown = forgotPassword("nobody@example.com")
        unknown.findViewById<View>(R.id.bt_trinity_mirror_forget_reset)!!.performClick()
        // Peeking leaves the intent queued, so the next line can still take it and check its
        // class.
        waitUntil("the error screen") { shadowOf(unknown).peekNextStartedActivity() != null }
        assertEquals(JaltevioForgotPasswordErrorActivity::class.java.name, shadowOf(unknown).nextStartedActivity.component!!.className)
        // For an unknown e-mail, the form stays open underneath the error screen.
        assertFalse(unknown.isFinishing)
    }

    @Test
    fun verificationLinkVerifiesTheEmailAndAUsedLinkSaysSo() {
        LoginRadius().register("old-verify@example.com", "secret-password", emptyMap())
        // Registration alone is enough to produce a verification token for the e-mail.
        val token = LoginRadius.verificationToken("old-verify@example.com")!!

        val first = Robolectric.buildActivity(EmailVerificationActivity::class.java, EmailVerificationActivity.createIntent(app, token)).setup().get()
        waitUntil("the e-mail verified") { app.getString(R.string.auth_email_verified) in texts(first.window.decorView) }
        first.findViewById<View>(R.id.button)!!.performClick()
        assertTrue(first.isFinishing)

        // Opening the same token a second time must show the used-link title, which shows that the
        // first visit consumed it.
        val again = Robolectric.buildActivity(EmailVerificationActivity::class.java, EmailVerificationActivity.createIntent(app, token)).setup().get()
        waitUntil("the used link") { app.getString(R.string.trinity_mirror_verification_already_used_link_title) in texts(again.window.decorView) }
        again.findViewById<View>(R.id.trinity_mirror_account_created_finish_or_okay_button)!!.performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun updatePasswordRefusesTwoDifferentPasswordsThenSetsTheNewOneWithTheResetToken() {
        // Inside run, forgotPassword is LoginRadius's own method, not the test's helper of the
        // same name; it creates the reset token read on the next line.
        LoginRadius().run { register("old-reset@example.com", "secret-password", emptyMap()); forgotPassword("old-reset@example.com") }
        val intent = UpdatePasswordActivity.createIntent(app, LoginRadius.resetToken("old-reset@example.com")!!)
        val activity = Robolectric.buildActivity(UpdatePasswordActivity::class.java, intent).setup().get()
        // Waits for the reset button to exist before the fields are filled.
        waitUntil("the update-password screen") { activity.findViewById<View>(R.id.trinity_mirror_update_password_reset_button) != null }

        resetPassword(activity, "new-password", "other-password")
        val confirm = activity.findViewById<TextInputLayout>(R.id.trinity_mirror_update_password_confirm)!!
        // The mismatch error must sit on the confirm field, not on the password field.
        waitUntil("the confirmation's error") { confirm.error == app.getString(R.string.trinity_mirror_error_not_maching_value) }

        resetPassword(activity, "new-password", "new-password")
        waitUntil("the password updated") { app.getString(R.string.trinity_mirror_update_password_success_title) in texts(activity.window.decorView) }
        // The return value is not checked, so this line fails the test only if login throws.
        LoginRadius().login("old-reset@example.com", "new-password")
    }

    private fun resetPassword(activity: Activity, password: String, confirm: String) {
        activity.findViewById<TextInputLayout>(R.id.trinity_mirror_update_password_password)!!.editText!!.setText(password)
        activity.findViewById<TextInputLayout>(R.id.trinity_mirror_update_password_confirm)!!.editText!!.setText(confirm)
        activity.findViewById<View>(R.id.trinity_mirror_update_password_reset_button)!!.performClick()
    }

    /**
     * Launches the form through a bare host activity, then builds it from the intent that launch
     * recorded, checking that the e-mail arrives prefilled.
     */
    private fun forgotPassword(email: String): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        JaltevioForgotPasswordActivity.launch(host, email)
        // Taking the intent removes it from the host's queue.
        val intent: Intent = shadowOf(host).nextStartedActivity
        val form = Robolectric.buildActivity(JaltevioForgotPasswordActivity::class.java, intent).setup().get()
        assertEquals(email, form.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_forgot_email)!!.editText!!.text.toString())
        return form
    }
}
