/*
 * Wires a bottom navigation bar to a NavController so that tapping a menu item runs the caller's
 * block and then navigates to the graph node with the same id. Each navigation pops back to the
 * graph's start destination, saving the popped back stack's state and restoring any saved state
 * for the target, and reuses the top destination instead of stacking a copy.
 */
package app.navigation

import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.navOptions
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.setupBottomNav(
    navController: NavController,
    block: (MenuItem) -> Unit
) {
    setupWithNavController(navController)
    setOnItemSelectedListener { item -> handleItemSelected(navController, block, item)}
}

private fun handleItemSelected(
    navController: NavController,
    block: (MenuItem) -> Unit,
    item: MenuItem
): Boolean {
    // An item with no matching node returns false, so the bar does not select it and block is not
    // run.
    val destinationId = navController.graph.findNode(item.itemId)
    return destinationId?.let { navId ->
        block.invoke(item)
        navController.navigate(navId.id, null, navOptions = navOptions { buildNavOptions(navController, this) } )
        true
    } ?: false
}

private fun buildNavOptions(navController: NavController, navOptionsBuilder: NavOptionsBuilder) {
    navOptionsBuilder.apply {
        launchSingleTop = true
        restoreState = true
        popUpTo(NavGraph.findStartDestination(navController.graph).id) {
            buildPopUpTo(this)
        }
    }
}

private fun buildPopUpTo(popUpToBuilder: PopUpToBuilder) {
    popUpToBuilder.apply {
        inclusive = false
        saveState = true
    }
}
