package navigation

import androidx.navigation.NavOptions
import androidx.navigation.navOptions

/** How the episode that follows what plays is opened: once, on top of the back stack. */
fun presetEpisodeNavOptions(): NavOptions = navOptions { launchSingleTop = true }
