/*
 * Drives the My Account screens under Robolectric. Each test starts the app through the shared
 * helpers (startApp, signIn, openMyAccount), clicks views by id, then drains the main looper so
 * posted work and fragment transactions run before it asserts. Activities that My Account only
 * launches are checked in two steps. First the started Intent is read from the shadow of the
 * launching activity. Then that Intent is passed to Robolectric.buildActivity to bring the target
 * up. The database test writes real SQLite files through the application context, so its rows only
 * appear if the screen lists that same databases directory.
 */
package com.jaltevio.myaccount

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsActivity
import com.jaltevio.myaccount.ui.feedback.FeedbackActivity
import com.jaltevio.myaccount.ui.termspolicy.TermsPolicyActivity
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountDialogFragment
import com.jaltevio.myaccount.ui.view.ProfileFieldView
import com.solrodor.news.R
import config.RemoteConfig
import com.solrodor.news.signIn
import com.solrodor.news.startApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens behind My Account's rows (profile, developer options with remote config and DB health) and their own activities. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    @Test
    fun myDetailsOpensTheProfileWithNameAndEmail() {
        startApp()
        // Signing in before the tab is opened means the header and profile are built for a
        // signed-in user, not the guest card.
        signIn("profile@example.com")
        val activity = openMyAccount()

        activity.findViewById<View>(R.id.btnMyDetails)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("profile", activity.findViewById<ProfileFieldView>(R.id.fieldUserName)!!.value.toString())
        assertEquals("profile@example.com", activity.findViewById<ProfileFieldView>(R.id.fieldEmail)!!.value.toString())

        // btnManage shows the delete-account dialog as a child of the nav host fragment, not of
        // the activity's own fragment manager, so the lookup goes through frMainNavHost.
        activity.findViewById<View>(R.id.btnManage)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!
        assertTrue(navHost.childFragmentManager.fragments.any { it is DeleteAccountDialogFragment })
    }

    @Test
    fun developerOptionsOpenOnTheRemoteConfigValues() {
        val account = openMyAccount()
        // Twenty-two taps on the version row reveal the developer options row, as
        // developerModeShowsAfterTheTaps checks; the looper is drained once after all the taps.
        repeat(22) { account.findViewById<View>(R.id.btnVersion)!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        account.findViewById<View>(R.id.btnDevOptions)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedActivity pops the Intent the account screen asked to start; Robolectric does
        // not launch it, so the activity is built from that same Intent.
        val intent = shadowOf(account).nextStartedActivity!!
        assertEquals(DeveloperOptionsActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(DeveloperOptionsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Every child of remoteConfigWidget is cast to CheckBox, so a child of any other type
        // fails the test with a ClassCastException.
        val boxes = activity.findViewById<LinearLayout>(R.id.remoteConfigWidget)!!.children.map { it as CheckBox }.toList()
        val keys = RemoteConfig.customKeys().toList()
        // The first box is the fixed "Dev mode" toggle, followed by one box per custom key in the
        // order customKeys returns them.
        assertEquals(listOf("Dev mode") + keys, boxes.map { it.text.toString() })
        // "Dev mode" starts unchecked, and each key's box must match what a fresh RemoteConfig
        // reports for that key.
        assertEquals(listOf(false) + keys.map { RemoteConfig().isEnabled(it) }, boxes.map { it.isChecked })
    }

    @Test
    fun dbHealthListsSharesAndCleansTheDatabases() {
        startApp()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Creates news.db with one table holding one row before the screen opens; use closes the
        // handle once the row is written.
        context.openOrCreateDatabase("news.db", 0, null).use { db ->
            db.execSQL("CREATE TABLE topics (name TEXT)")
            db.execSQL("INSERT INTO topics VALUES (?)", arrayOf("sport"))
        }
        // The activity is built from an explicit Intent, so this test does not go through the My
        // Account tab.
        val activity = Robolectric.buildActivity(DeveloperOptionsActivity::class.java,
            Intent(context, DeveloperOptionsActivity::class.java)).setup().get()
        activity.findViewById<View>(R.id.dbHealthButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.refreshButton)!!.performClick()
        // idleFor advances the looper clock by a second and runs tasks scheduled within it; plain
        // idle only runs tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Each visible row becomes a [title, value] pair read from its titleText and valueText
        // views.
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)!!.children.map { row ->
            listOf(R.id.titleText, R.id.valueText).map { row.findViewById<TextView>(it)!!.text.toString() }
        }.toList()
        // A database row carries an empty value and a table row its count, so news.db gives
        // ["news.db", ""] and topics gives ["topics", "1 rows"]; the collected rows form the
        // failure message.
        assertTrue(rows.toString(), listOf("news.db", "") in rows && listOf("topics", "1 rows") in rows)

        activity.findViewById<View>(R.id.shareButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val email = shadowOf(activity).nextStartedActivity!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("News - DB Health", email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The shared report must contain the table line "topics: 1 rows" built from the same count
        // the list shows.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("topics: 1 rows"))

        activity.findViewById<View>(R.id.cleanDbButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cleaning must remove the file itself, so news.db is gone from the context's database
        // list.
        assertFalse("news.db" in context.databaseList())
    }

    @Test
    fun termsActivityLoadsTheTermsPage() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val activity = startTermsActivity(context)

        assertEquals(context.getString(R.string.terms_policy_title_terms_conditions), activity.supportActionBar?.title?.toString())
        // The shadow records the last URL handed to loadUrl, which must be the configured terms
        // URL.
        assertEquals(context.getString(R.string.config_terms_url), shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun termsPageShowsItsErrorAndRetryLoadsItAgain() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val activity = startTermsActivity(context)
        val web = activity.findViewById<WebView>(R.id.webView)!!
        val error = activity.findViewById<android.view.ViewGroup>(R.id.errorView)!!
        // The shadow keeps the WebViewClient the activity installed, letting the test raise load
        // events by hand.
        val client = shadowOf(web).webViewClient
        val url = context.getString(R.string.config_terms_url)

        // Reports a load failure for the terms URL through the four-argument onReceivedError, as a
        // WebView would.
        client.onReceivedError(web, -2, "offline", url)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(error.isShown && !web.isShown)

        // The retry control is taken as child index 1 of errorView, so reordering that layout
        // breaks this lookup.
        error.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Retry alone does not show the page; the test finishes the load by hand through the same
        // client.
        client.onPageFinished(web, url)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.isShown && !error.isShown)
        // After a finished load, the last sibling of the WebView inside its parent must be GONE.
        assertEquals(View.GONE, (web.parent as android.view.ViewGroup).children.last().visibility)
    }

    @Test
    fun feedbackActivityOptionSendsTheEmail() {
        startApp()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // optionOne is an included layout; its own button is found inside it by the shared button
        // id.
        activity.findViewById<View>(R.id.optionOne)!!.findViewById<View>(R.id.button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val email = shadowOf(activity).nextStartedActivity!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // EXTRA_EMAIL is a String array, so it is read with getStringArrayExtra and compared as a
        // list.
        assertEquals(listOf("feedback@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    /**
     * Builds TermsPolicyActivity from its createTermsIntent and drains the looper so the initial
     * load is recorded before the caller asserts.
     */
    private fun startTermsActivity(context: android.content.Context): TermsPolicyActivity {
        startApp()
        val activity = Robolectric.buildActivity(TermsPolicyActivity::class.java, TermsPolicyActivity.createTermsIntent(context)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }
}
