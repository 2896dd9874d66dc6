/*
 * Checks the My Account tab of MainMirrorActivity. It covers the guest and signed-in header, the
 * rows that open pages in the toolbar and WebView, the help feedback email, the developer reveal,
 * the privacy consent dialog and the dark-mode choice. Tests go through openMyAccount, which
 * starts the app, builds the main activity and selects the myAccountFlow item of the bottom
 * navigation. Every click is followed by draining the main looper so navigation, dialogs and
 * fragment transactions settle. The top-level helpers openMyAccount, shown and myAccount are used
 * from AccountScreensTest in the same package as well.
 */
package com.jaltevio.myaccount

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.core.view.children
import androidx.appcompat.app.AppCompatDelegate
import appinfo.AppInfo
import org.robolectric.shadows.ShadowDialog
import theme.ThemePrefs
import com.jaltevio.myaccount.cmp.usprivacy.UsPrivacyConsentDialog
import consent.ConsentRepository
import com.jaltevio.myaccount.ui.myaccount.MyAccountFragment
import com.jaltevio.myaccount.ui.view.LinkedAccountsView
import com.solrodor.news.signIn
import com.solrodor.news.R
import com.solrodor.news.startApp
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The My Account tab of the main screen. */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest {

    @Test
    fun myAccountTabShowsTheLoggedOutCardTheRowsAndTheVersion() {
        val activity = openMyAccount()

        // shown relies on isShown, so a view counts only when it and all its ancestors are visible
        // and attached.
        assertTrue(activity.shown(R.id.loginState))
        assertEquals(false, activity.shown(R.id.userInfo))
        assertEquals("Sign in", activity.findViewById<TextView>(R.id.btnLoginLogout)!!.text.toString())
        for (row in listOf(R.id.btnPrivacyAndAccount, R.id.btnDarkMode, R.id.btnShareApp, R.id.btnPrivacy,
            R.id.btnNotificationPreferences, R.id.btnTerms, R.id.btnHelp)) {
            assertTrue(activity.shown(row))
        }
        // The version line shows the app's version name, "1.0".
        assertEquals("1.0", activity.findViewById<TextView>(R.id.appVersion)!!.text.toString())
    }

    @Test
    fun headerFollowsSignInAndSignOut() {
        startApp()
        signIn("reader@example.com")
        val activity = openMyAccount()

        assertTrue(activity.shown(R.id.userInfo))
        assertEquals("reader", activity.findViewById<TextView>(R.id.name)!!.text.toString())
        // Each child of accountsComponent is a TextView for one linked account; a single signed-in
        // address gives a one-item list.
        assertEquals(listOf("reader@example.com"), activity.findViewById<LinkedAccountsView>(R.id.accountsComponent)!!
            .children.map { (it as TextView).text.toString() }.toList())

        // When signed in, the same button signs out, which brings the guest card back.
        activity.findViewById<View>(R.id.btnLoginLogout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.shown(R.id.loginState))
        assertEquals(false, activity.shown(R.id.userInfo))
    }

    @Test
    fun pageRowsOpenTheirPages() {
        val activity = openMyAccount()
        // Each entry pairs a row with the toolbar title and URL its page must show.
        for ((row, title, url) in listOf(
            Triple(R.id.btnPrivacy, "Privacy notice", "https://example.com/privacy-notice"),
            Triple(R.id.btnTerms, "Terms & conditions", "https://example.com/terms-conditions"),
            Triple(R.id.btnNotificationPreferences, "AI notice", "https://example.com/ai-notice"),
        )) {
            activity.findViewById<View>(row)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()

            assertPage(activity, title, url)
            // The toolbar's navigation button has no id of its own, so it is found as the first
            // ImageButton child. Clicking it returns to the list, and btnTerms being shown again
            // proves that before the next row is tried.
            activity.findViewById<Toolbar>(R.id.toolbar)!!.children.first { it is ImageButton }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.shown(R.id.btnTerms))
        }
    }

    @Test
    fun termsConditionsLinkOpensTheTermsPage() {
        startApp()
        // A VIEW Intent for the terms link, aimed at MainMirrorActivity with setClass, must open
        // the page straight away without the tab being selected first.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/terms-conditions"))
            .setClass(ApplicationProvider.getApplicationContext(), MainMirrorActivity::class.java)
        val activity = Robolectric.buildActivity(MainMirrorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertPage(activity, "Terms & conditions", "https://example.com/terms-conditions")
    }

    @Test
    fun feedbackOptionSendsTheEmailWithTheVersion() {
        val activity = openMyAccount()
        activity.findViewById<View>(R.id.btnHelp)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.optionOne)!!.findViewById<View>(R.id.button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val email = shadowOf(activity).nextStartedActivity!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals(listOf("feedback@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("News app feedback", email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body must name the app and its version, "News 1.0".
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("News 1.0"))
    }

    @Test
    fun developerModeShowsAfterTheTaps() {
        val activity = openMyAccount()
        // The extras block stays hidden until the version row has been tapped enough times.
        assertEquals(false, activity.shown(R.id.llExtras))

        repeat(22) { activity.findViewById<View>(R.id.btnVersion)!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.shown(R.id.btnDevOptions))
        // The endpoint line shows the same apiEndpoint that AppInfo reports for this activity.
        assertEquals(AppInfo(activity).apiEndpoint, activity.findViewById<TextView>(R.id.endpointLine)!!.text.toString())
    }

    @Test
    fun privacyRowOpensTheConsentWhoseAcceptAndDeclineAreSaved() {
        val activity = openMyAccount()
        // Accept runs first and decline second on the same activity, so the second pass proves a
        // decline overwrites a stored acceptance.
        for (accept in listOf(true, false)) {
            activity.findViewById<View>(R.id.btnPrivacyAndAccount)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The consent dialog is added to MyAccountFragment's parent fragment manager. single()
            // fails if there is no dialog, or if the previous pass's dialog is still attached.
            val dialog = activity.myAccount().parentFragmentManager.fragments.filterIsInstance<UsPrivacyConsentDialog>().single()

            dialog.requireView().findViewById<View>(if (accept) R.id.acceptButton else R.id.declineButton)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()

            // A fresh ConsentRepository reads the stored choice, so this checks what was saved,
            // not the dialog's state.
            assertEquals(accept, ConsentRepository(activity).isConsentGiven())
        }
    }

    @Test
    fun darkModeRowSavesTheChosenNightMode() {
        val activity = openMyAccount()
        activity.findViewById<View>(R.id.btnDarkMode)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Clicks the item at position 1 of the dialog's list, which must save MODE_NIGHT_YES.
        dialog.listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ThemePrefs(activity).build().nightMode)
        // The default night mode is static for the whole process, so it is reset to follow the
        // system for later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Compares the toolbar title and the last URL the WebView was asked to load.
     */
    private fun assertPage(activity: MainMirrorActivity, title: String, url: String) {
        assertEquals(title, activity.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
    }
}

/** Starts the main screen and selects its My Account tab. */
fun openMyAccount(): MainMirrorActivity {
    startApp()
    val activity = Robolectric.buildActivity(MainMirrorActivity::class.java).setup().get()
    // Setting selectedItemId acts like tapping that item, so the nav host switches to the
    // myAccountFlow destination.
    activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId = R.id.myAccountFlow
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/**
 * A missing view counts as not shown instead of failing, so tests can ask about views that may not
 * exist on the current screen.
 */
fun MainMirrorActivity.shown(id: Int) = findViewById<View>(id)?.isShown == true

/**
 * Returns the fragment on top of the nav host's child manager; the cast throws if any other
 * destination is on top.
 */
fun MainMirrorActivity.myAccount() =
    supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!.childFragmentManager.primaryNavigationFragment as MyAccountFragment
