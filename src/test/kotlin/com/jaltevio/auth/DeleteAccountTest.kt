/*
 * Covers deleting the account from its sheet. The main screen's nav host navigates to the
 * delete-account destination, and the test taps the sheet's delete button. On success the deletion
 * notice replaces the sheet, the session is signed out and the login service no longer knows the
 * e-mail. When the account is already gone on the service, the sheet shows its error and the
 * session stays signed in. Both dialogs live in the nav host's child fragment manager, which is
 * why the helpers pass the nav host around.
 */
package com.jaltevio.auth

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountDialogFragment
import com.jaltevio.auth.ui.deleteaccount.DeletedAccountNotificationDialog
import com.jaltevio.topic.NewsService
import com.jaltevio.topic.waitUntil
import com.solrodor.news.R
import com.solrodor.news.signIn
import com.solrodor.news.startApp
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import core.LoginRadius
import login.PreferencesLoginRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The signed-in reader deletes the account in its sheet, and is signed out and told so. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeleteAccountTest {
    @get:Rule
    val news = NewsService()

    @Test
    fun deletingTheAccountSignsOutAndShowsTheNotice() {
        startApp()
        // signIn returns the app's session, which is asked after the click whether it is still
        // signed in.
        val session = signIn("delete@example.com")
        val navHost = openSheet()

        clickDelete(navHost)

        waitUntil("the notice") { navHost.childFragmentManager.fragments.any { it is DeletedAccountNotificationDialog } }
        assertFalse(session.isLoggedIn())
        assertFalse(navHost.childFragmentManager.fragments.any { it is DeleteAccountDialogFragment })
        // Logging in again with the same credentials must fail with NO_ACCOUNT. A successful login
        // leaves no exception, so the cast throws and the test fails.
        assertEquals(LoginRadius.NO_ACCOUNT, runCatching { LoginRadius().login("delete@example.com", "secret-password") }
            .exceptionOrNull().let { (it as LoginRadius.ApiException).code })
    }

    @Test
    fun aFailedDeletionShowsTheErrorAndKeepsTheSession() {
        startApp()
        val session = signIn("kept-account@example.com") as PreferencesLoginRepository
        // The account is deleted on the service directly while the app's session is still signed
        // in, so the app's own deletion request fails later.
        LoginRadius().deleteAccount(session.session()!!)
        val navHost = openSheet()

        clickDelete(navHost)

        waitUntil("the error") { sheetView(navHost).findViewById<View>(R.id.theErrorView)!!.isShown }
        assertTrue(session.isLoggedIn())
        // Failure keeps the delete sheet in place; no notice dialog is added next to it.
        assertFalse(navHost.childFragmentManager.fragments.any { it is DeletedAccountNotificationDialog })
    }

    /**
     * Builds the main screen and navigates its nav host to the delete-account sheet, which appears
     * among the nav host's child fragments.
     */
    private fun openSheet(): Fragment {
        val activity = Robolectric.buildActivity(MainMirrorActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!
        navHost.findNavController().navigate(R.id.actionToDeleteAccount)
        return navHost
    }

    private fun clickDelete(navHost: Fragment) {
        // The button is looked up again for the click, since the sheet's view is fetched fresh on
        // each call.
        waitUntil("the delete button") { sheetView(navHost).findViewById<View>(R.id.deleteButton)!!.isShown }
        sheetView(navHost).findViewById<View>(R.id.deleteButton)!!.performClick()
    }

    /**
     * single() demands exactly one delete sheet among the nav host's children, and requireView
     * throws while that sheet has no view.
     */
    private fun sheetView(navHost: Fragment) =
        navHost.childFragmentManager.fragments.filterIsInstance<DeleteAccountDialogFragment>().single().requireView()
}
