package app.podcast.episode

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.jaltevio.podcast.ui.compose.episode.PodcastEpisodeScreen
import navigation.presetEpisodeNavOptions

/**
 * Episode navigation extensions
 *
 * This file handles navigation logic and route registration for podcast episodes.
 * Includes both NavController extensions (for navigation actions) and NavGraphBuilder
 * extensions (for route registration).
 */

/**
 * Navigate to a podcast episode
 *
 * @param episodeId The episode ID to display
 * @param source Selects the navigation options:
 *               - 0: navigate with the preset episode navigation options
 *               - 1: navigate with [navOptions]
 */
fun NavHostController.navigateToEpisode(
    episodeId: String,
    source: Int = 1,
    navOptions: NavOptions = androidx.navigation.navOptions { }
) {
    // episodeId is placed in the query unencoded, so it must not contain reserved characters such
    // as &, ? or #.
    val route = "episode?episodeId=$episodeId&source=$source"

    // A source other than 0 or 1 matches no branch, so no navigation happens.
    when (source) {
        0 -> {
            navigate(route, presetEpisodeNavOptions())
        }
        1 -> {
            navigate(route, navOptions)
        }
    }
}

/**
 * Navigation extension for registering the podcast episode composable route
 *
 * @param onNavigateToEpisodes Callback passed to the episode screen
 */
fun NavGraphBuilder.addEpisodeRoute(
    onNavigateToEpisodes: (String) -> Unit
) {
    // This pattern must match the route built in navigateToEpisode. GetEpisodePlaybackStateUseCase
    // reads "episodeId" from SavedStateHandle, so renaming it breaks that lookup.
    composable(
        route = "episode?episodeId={episodeId}&source={source}",
        arguments = listOf(
            navArgument("episodeId") {
                type = NavType.StringType
            },
            navArgument("source") {
                type = NavType.IntType
                // A route opened without source gets 0, whereas navigateToEpisode defaults to 1.
                defaultValue = 0
            }
        )
    ) {
        PodcastEpisodeScreen(
            goToEpisodes = onNavigateToEpisodes
        )
    }
}
