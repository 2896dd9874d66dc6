/*
 * Hosts the podcast screens in one navigation graph and draws the podcasts list from the view
 * model's state. The graph starts at the list. A tap on a podcast turns its id into the episodes
 * route's query value. The same opener is handed to the episode route, so leaving an episode for
 * its podcast's episodes builds the route exactly as a list tap does. The list collects state with
 * collectAsStateWithLifecycle, so collection runs only while the screen's lifecycle is at least
 * started.
 */
package ui.podcasts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.podcast.episode.addEpisodeRoute
import app.podcast.episode.navigateToEpisode
import app.ui.components.PodcastHeader
import com.jaltevio.podcast.ui.compose.episodes.PodcastEpisodes
import com.jaltevio.podcast.ui.compose.podcasts.PodcastsViewModel
import com.solrodor.news.R
import ui.indicator.LoadingView

/** The snackbar of the podcast screens, which PodcastsTopLevelScreen shows. */
val LocalSnackbarHostState = staticCompositionLocalOf { SnackbarHostState() }

/**
 * The podcast screens: the podcasts, a podcast's episodes ("episodes?podcastId=…") and an episode
 * (addEpisodeRoute).
 */
@Composable
fun podcastsContent(controller: NavHostController, model: PodcastsViewModel) {
    // The id goes into the query as it is, without URL encoding; for example, id "abc" gives
    // "episodes?podcastId=abc".
    val openEpisodes = { podcastId: String -> controller.navigate("episodes?podcastId=$podcastId") }
    NavHost(controller, startDestination = "podcasts") {
        composable("podcasts") { PodcastsList(model, openEpisodes) }
        // This pattern must match what openEpisodes builds. podcastId is declared as a string
        // argument of this route.
        composable(
            "episodes?podcastId={podcastId}",
            arguments = listOf(navArgument("podcastId") { type = NavType.StringType })
        ) {
            PodcastEpisodes(onEpisodeSelected = { controller.navigateToEpisode(it) })
        }
        // The episode route builds its way back to the episodes list with the same lambda as the
        // list uses.
        addEpisodeRoute(onNavigateToEpisodes = openEpisodes)
    }
}

/** The podcasts of the catalogue; a tap opens a podcast's episodes. */
@Composable
private fun PodcastsList(model: PodcastsViewModel, onPodcastSelected: (String) -> Unit) {
    // The state is delegated with by, so each new state the view model emits recomposes the list.
    val state by model.uiState.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize().testTag("podcastsList")) {
        items(state.podcasts) { podcast ->
            PodcastHeader(
                modifier = Modifier.clickable { onPodcastSelected(podcast.id) },
                title = podcast.title,
                subtitle = podcast.description,
            )
        }
        // The loading row appears only while refreshing with nothing loaded yet. A refresh over
        // podcasts already shown keeps the list and adds no loading row.
        if (state.isRefreshing && state.podcasts.isEmpty()) {
            item { LoadingView(Modifier.fillMaxWidth()) }
        }
        // The retry block does not depend on the loading row. It is added after any podcast rows,
        // and its button hands the tap to the view model's onRefreshClicked.
        if (state.showRefresh) {
            item {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.error_podcast_load_podcasts), style = MaterialTheme.typography.bodyLarge)
                    TextButton(onClick = model::onRefreshClicked) { Text(stringResource(R.string.label_retry_podcasts)) }
                }
            }
        }
    }
}
