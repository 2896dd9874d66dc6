/*
 * Tests registration and e-mail verification. The sign-in sheet's two-page form creates an
 * account, and its account-created screen can send the e-mail again. An empty field keeps the form
 * on its first page. Verification links opened in the main screen either verify the signed-in
 * reader or show an error step that can be dismissed. The form's inputs are read as the children
 * of one container, so each page is recognised by its input count: two on the first page and one
 * on the second. openSheet and sheetScreen at the end are shared with PasswordResetTest.
 */
package com.jaltevio.auth

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.findButton
import com.jaltevio.topic.texts
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.signIn
import com.solrodor.news.startApp
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import core.LoginRadius
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** A new reader registers in the sign-in sheet, is told to check the e-mail (which can be sent again), and its link verifies it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RegistrationTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun newReaderRegistersAndTheAccountCreatedScreenShowsTheEmailAndResendsIt() {
        val activity = openSheet(AuthEntry.Default)
        sheetScreen(activity).findButton("Register with e-mail").performClick()

        fillForm(activity, "new@example.com", "secret-password")
        // Next moves to a page whose only input takes the reader's name.
        waitUntil("the second page") { formInputs(activity).size == 1 }
        formInputs(activity).single().editText!!.setText("New Reader")
        sheetScreen(activity).findButton("Register").performClick()

        waitUntil("the account-created screen") { sheetScreen(activity).findViewById<View>(R.id.trinity_mirror_account_created_email) != null }
        val screen = sheetScreen(activity)
        assertEquals("new@example.com", screen.findViewById<TextView>(R.id.trinity_mirror_account_created_email)!!.text.toString())
        // The token is kept so the resend can be shown to have issued a different one.
        val firstToken = LoginRadius.verificationToken("new@example.com")
        screen.findViewById<View>(R.id.trinity_mirror_account_created_resend_button)!!.performClick()
        waitUntil("the e-mail sent") { screen.findViewById<View>(R.id.trinity_mirror_account_created_sent_button)!!.visibility == View.VISIBLE }
        assertNotEquals(firstToken, LoginRadius.verificationToken("new@example.com"))
    }

    @Test
    fun registrationFormRefusesAnEmptyField() {
        val activity = openSheet(AuthEntry.Default)
        sheetScreen(activity).findButton("Register with e-mail").performClick()

        fillForm(activity, "", "secret-password")

        // The error lands on the first input, the e-mail, and two inputs remain, so the form never
        // left its first page.
        waitUntil("the e-mail's error") { formInputs(activity).first().error == activity.getString(R.string.trinity_mirror_error_not_empty) }
        assertEquals(2, formInputs(activity).size)
    }

    @Test
    fun verificationLinkVerifiesTheSignedInReadersEmail() {
        startApp()
        // verified = false leaves the reader's e-mail unverified, so the link has something to
        // verify.
        val session = signIn("verify@example.com", verified = false)
        // The token the service issued for this e-mail goes into the link as vtoken, with the
        // verification type.
        val link = "https://example.com/auth?vtype=emailverification&vtoken=" + LoginRadius.verificationToken("verify@example.com")

        val activity = Robolectric.buildActivity(MainMirrorActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

        waitUntil("the verified message") { activity.getString(R.string.auth_email_verified) in texts(activity.window.decorView) }
        assertTrue(session.isEmailVerified())
    }

    @Test
    fun verificationLinkWithABadTokenShowsItsErrorStep() {
        startApp()
        // This token was never issued, which sends the screen to its invalid-link step.
        val link = "https://example.com/auth?vtype=emailverification&vtoken=not-a-token"

        val activity = Robolectric.buildActivity(MainMirrorActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

        waitUntil("the error step") { activity.getString(R.string.trinity_mirror_verification_invalid_link_title) in texts(activity.window.decorView) }
        // Okay dismisses the error step, after which its title leaves the shown texts.
        activity.window.decorView.findButton(activity.getString(R.string.trinity_mirror_verification_button_okay)).performClick()
        waitUntil("the step left") { activity.getString(R.string.trinity_mirror_verification_invalid_link_title) !in texts(activity.window.decorView) }
    }

    /**
     * Waits for the first page's two inputs, destructured as e-mail then password, fills them and
     * taps Next without waiting for the result.
     */
    private fun fillForm(activity: FragmentActivity, email: String, password: String) {
        waitUntil("the registration form") { formInputs(activity).size == 2 }
        val (emailInput, passwordInput) = formInputs(activity)
        emailInput.editText!!.setText(email)
        passwordInput.editText!!.setText(password)
        sheetScreen(activity).findButton("Next").performClick()
    }

    /**
     * Returns an empty list while the current step has no form container. Each child is cast to
     * TextInputLayout, so any other kind of child throws.
     */
    private fun formInputs(activity: FragmentActivity): List<TextInputLayout> =
        sheetScreen(activity).findViewById<android.view.ViewGroup>(R.id.ll_register_form_fields)
            ?.let { fields -> (0 until fields.childCount).map { fields.getChildAt(it) as TextInputLayout } }.orEmpty()
}

/** The main screen with the sign-in sheet opened at [entry], as My Account opens it. */
internal fun openSheet(entry: AuthEntry): FragmentActivity {
    // The main screen is built after startApp. The sheet is then shown under TAG, and the main
    // looper is idled so the fragment transaction has run before returning.
    startApp()
    val activity = Robolectric.buildActivity(MainMirrorActivity::class.java).setup().get()
    AuthContainerFragment.newInstance(SsoEventOrigin.MyAccount(Trigger.Screen), entry)
        .show(activity.supportFragmentManager, AuthContainerFragment.TAG)
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** The view of the sign-in sheet's current step. */
internal fun sheetScreen(activity: FragmentActivity): View {
    // Idling first lets a pending step change settle. The step is the primary navigation fragment
    // of the nav host inside the sheet's first child, and requireView throws if it has no view
    // yet.
    shadowOf(Looper.getMainLooper()).idle()
    val sheet = activity.supportFragmentManager.findFragmentByTag(AuthContainerFragment.TAG)!!
    return sheet.childFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!.requireView()
}
