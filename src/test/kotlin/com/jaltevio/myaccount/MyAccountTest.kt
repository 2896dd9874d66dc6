package com.jaltevio.myaccount

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaltevio.myaccount.ui.myaccount.MyAccountFragment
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

        assertTrue(activity.shown(R.id.loginState))
        assertEquals(false, activity.shown(R.id.userInfo))
        assertEquals("Sign in", activity.findViewById<TextView>(R.id.btnLoginLogout)!!.text.toString())
        for (row in listOf(R.id.btnPrivacyAndAccount, R.id.btnDarkMode, R.id.btnShareApp, R.id.btnPrivacy,
            R.id.btnNotificationPreferences, R.id.btnTerms, R.id.btnHelp)) {
            assertTrue(activity.shown(row))
        }
        assertEquals("1.0", activity.findViewById<TextView>(R.id.appVersion)!!.text.toString())
    }
}

/** Starts the main screen and selects its My Account tab. */
fun openMyAccount(): MainMirrorActivity {
    startApp()
    val activity = Robolectric.buildActivity(MainMirrorActivity::class.java).setup().get()
    activity.findViewById<BottomNavigationView>(R.id.bnvMain)!!.selectedItemId = R.id.myAccountFlow
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

fun MainMirrorActivity.shown(id: Int) = findViewById<View>(id)?.isShown == true

fun MainMirrorActivity.myAccount() =
    supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!.childFragmentManager.primaryNavigationFragment as MyAccountFragment
