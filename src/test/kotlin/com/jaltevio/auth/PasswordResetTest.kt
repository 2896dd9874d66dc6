/*
 * Tests both halves of the password reset. From the login step the reader asks for the reset
 * e-mail. Opening the link with its token leads to the update-password screen, whose new password
 * then signs in. The login service class is called directly to register accounts and read the
 * reset tokens it issued, so the test can build the link itself. Field checks are covered both
 * where the app refuses locally and where the service's answer must be awaited.
 */
package com.jaltevio.auth

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import authbinding.AuthBinder
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.solrodor.news.startApp
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import dagger.hilt.android.EntryPointAccessors
import login.LoginRepository
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import core.LoginRadius
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** A reader who forgot the password asks for the reset e-mail from the login, and its link sets a new password. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PasswordResetTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun forgottenPasswordSendsTheResetEmailAndSaysSo() {
        // The sheet opens at its e-mail login step.
        val activity = openSheet(AuthEntry.LoginEmail)
        // The account only has to exist by the time reset is tapped, so registering after the
        // sheet opens is enough.
        LoginRadius().register("forgot@example.com", "secret-password", emptyMap())
        val login = sheetScreen(activity)
        login.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_login_email)!!.editText!!.setText("forgot@example.com")
        // Forgot moves the sheet to a new step, so that step's view is fetched afresh. It must
        // carry over the e-mail typed at login.
        login.findViewById<View>(R.id.bt_trinity_mirror_login_email_forgot)!!.performClick()

        val screen = sheetScreen(activity)
        assertEquals("forgot@example.com", screen.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_forgot_email)!!.editText!!.text.toString())
        screen.findViewById<View>(R.id.bt_trinity_mirror_forget_reset)!!.performClick()

        waitUntil("the e-mail sent") { screen.findViewById<View>(R.id.ll_trinity_mirror_forgot_success)!!.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.auth_forgot_password_sent_text, "forgot@example.com"),
            screen.findViewById<TextView>(R.id.tv_trinity_mirror_forgot_success_text)!!.text.toString())
        // listOfNotNull turns a missing token into size 0, so this checks that the service issued
        // a reset token.
        assertEquals(1, listOfNotNull(LoginRadius.resetToken("forgot@example.com")).size)
    }

    @Test
    fun forgottenPasswordRefusesAnEmptyAndAnUnknownEmailOnTheField() {
        // ForgotPassword with an empty e-mail opens the forgot step directly with a blank field.
        val screen = sheetScreen(openSheet(AuthEntry.ForgotPassword("")))
        val email = screen.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_forgot_email)!!
        screen.findViewById<View>(R.id.bt_trinity_mirror_forget_reset)!!.performClick()
        // The empty field is refused locally with the not-empty error, so no wait is needed here.
        assertEquals(screen.context.getString(R.string.trinity_mirror_error_not_empty), email.error)

        email.editText!!.setText("nobody@example.com")
        screen.findViewById<View>(R.id.bt_trinity_mirror_forget_reset)!!.performClick()
        // An unknown e-mail is refused only by the service's answer, so its error is polled. The
        // success block stays hidden and no token exists.
        waitUntil("the e-mail's error") { email.error == "No account has this e-mail" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_trinity_mirror_forgot_success)!!.visibility)
        assertNull(LoginRadius.resetToken("nobody@example.com"))
    }

    @Test
    fun resetLinkSetsANewPasswordWhichThenLogsIn() {
        val activity = openResetLink("reset@example.com")
        // Different entries are refused at once, with the error shown on the confirm field.
        type(activity, "new-password", "other-password")
        assertEquals(activity.getString(R.string.trinity_mirror_error_not_maching_value), input(activity, R.id.trinity_mirror_update_password_confirm).error)

        type(activity, "new-password", "new-password")

        // After the update, the app adds the sign-in sheet inside the nav host. That sheet is
        // reached through sheet() here instead of sheetScreen's tag lookup.
        waitUntil("the sign-in sheet") { sheet(activity) != null }
        val login = sheet(activity)!!.childFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!.requireView()
        login.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_login_email)!!.editText!!.setText("reset@example.com")
        login.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_login_password)!!.editText!!.setText("new-password")
        login.findViewById<View>(R.id.bt_trinity_mirror_login_email_login)!!.performClick()
        // The login uses the new password, which was set only through the update screen.
        waitUntil("signed in") { loginRepository().isLoggedIn() }
    }

    @Test
    fun updatePasswordRefusesEmptyFieldsAndAPasswordTheServiceRefuses() {
        val activity = openResetLink("short@example.com")
        // Both empty fields get the not-empty error, checked in field order.
        type(activity, "", "")
        val empty = activity.getString(R.string.trinity_mirror_error_not_empty)
        assertEquals(listOf(empty, empty), listOf(R.id.trinity_mirror_update_password_password, R.id.trinity_mirror_update_password_confirm).map { input(activity, it).error })

        type(activity, "abc", "abc")
        // A three-letter password passes the local checks and is refused by the service. The
        // message lands on the password field only, and no sign-in sheet opens.
        waitUntil("the password's error") { input(activity, R.id.trinity_mirror_update_password_password).error == "At least 6 characters" }
        assertNull(input(activity, R.id.trinity_mirror_update_password_confirm).error)
        assertNull(sheet(activity))
    }

    /**
     * Registers the account and requests its reset before any activity exists, then opens the main
     * screen with a VIEW intent. The intent's link carries the reset type and that token, and the
     * main screen must route it to the update-password screen.
     */
    private fun openResetLink(email: String): FragmentActivity {
        startApp()
        LoginRadius().run {
            register(email, "secret-password", emptyMap())
            forgotPassword(email)
        }
        val link = "https://example.com/auth?vtype=reset&vtoken=" + LoginRadius.resetToken(email)
        val activity = Robolectric.buildActivity(MainMirrorActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        waitUntil("the update-password screen") { activity.findViewById<View>(R.id.trinity_mirror_update_password_reset_button) != null }
        return activity
    }

    private fun input(activity: FragmentActivity, id: Int) = activity.findViewById<TextInputLayout>(id)!!

    /**
     * Fills both fields, taps reset and idles the main looper, so a locally set error is in place
     * on return. A service answer may still need polling.
     */
    private fun type(activity: FragmentActivity, password: String, confirm: String) {
        input(activity, R.id.trinity_mirror_update_password_password).editText!!.setText(password)
        input(activity, R.id.trinity_mirror_update_password_confirm).editText!!.setText(confirm)
        activity.findViewById<View>(R.id.trinity_mirror_update_password_reset_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null until the app has added the sign-in sheet to the nav host.
     */
    private fun sheet(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!.childFragmentManager.fragments.filterIsInstance<AuthContainerFragment>().firstOrNull()
}

/** The app's own sign-in session. */
internal fun loginRepository(): LoginRepository =
    EntryPointAccessors.fromApplication(ApplicationProvider.getApplicationContext<Application>(), AuthBinder.AuthBinderEntryPoint::class.java).loginRepository()
