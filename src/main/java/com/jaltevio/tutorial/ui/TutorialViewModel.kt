package com.jaltevio.tutorial.ui

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController

/**
 * Shared by the tutorial's activity and pages: ends the tutorial through the navigation the activity
 * hands over.
 */
class TutorialViewModel : ViewModel() {

    private var navController: NavController? = null

    /**
     * Set on each creation of the activity, so the newest one is kept.
     */
    fun setNavController(navController: NavController) {
        this.navController = navController
    }

    /**
     * Closes the tutorial and returns to the screen that opened it.
     */
    fun finishTutorial() {
        (navController?.context as? Activity)?.finish()
    }

    /**
     * False: the last page keeps its Next button, which finishes the tutorial.
     */
    fun isNextHiddenOnLastPage(): Boolean = false
}
