package navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections

/** Navigates unless the current destination can't take [directions] (e.g. a second tap while leaving). */
fun NavController.navigateTo(directions: NavDirections) {
    if (currentDestination?.getAction(directions.actionId) != null) {
        navigate(directions)
    }
}
