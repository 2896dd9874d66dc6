package routing

import androidx.navigation.NavController
import destinations.LinkDestination

object NavigationExt {

    /**
     * Throws IllegalArgumentException when [direction]'s destination is not in [navController]'s graph.
     */
    fun navigate(navController: NavController, direction: LinkDestination) {
        navController.navigate(direction)
    }
}
