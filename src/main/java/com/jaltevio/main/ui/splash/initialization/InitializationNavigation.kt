/*
 * Supplies the navigation directions from the splash screen to onboarding, an action carrying no
 * arguments.
 */
package com.jaltevio.main.ui.splash.initialization

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import navigation.R

class InitializationNavigation {

    companion object NavigationActions {
        fun toOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.actionToOnboarding)
    }

}
