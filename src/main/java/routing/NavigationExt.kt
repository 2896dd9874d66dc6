package routing

import androidx.navigation.NavController
import destinations.NavDirections2

object NavigationExt {

    /**
     * Throws IllegalArgumentException when [direction]'s destination is not in [navController]'s graph.
     */
    fun navigate(navController: NavController, direction: NavDirections2) {
        navController.navigate(direction)
    }
}
