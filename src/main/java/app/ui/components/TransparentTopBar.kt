package app.ui.components

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

/**
 * The podcast screens' transparent top bar: a back arrow while a screen lies under the current
 * one, else nothing.
 */
@Composable
fun TransparentTopBar(controller: NavHostController) {
    val entry by controller.currentBackStackEntryAsState()
    if (entry != null && controller.previousBackStackEntry != null) {
        IconButton(onClick = { controller.popBackStack() }) {
            TransparentTopBarSingletons.backIconContent()()
        }
    }
}
