/*
 * Builds the root podcasts screen inside AppTheme, with one navigation controller shared by the
 * top bar and podcastsContent, and one snackbar state exposed to descendants and shown by the
 * Scaffold.
 */
package ui.podcasts

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import app.theme.AppTheme
import app.ui.components.TransparentTopBar
import com.jaltevio.podcast.ui.compose.podcasts.PodcastsViewModel as PodcastTopLevelViewModel

/** Entry component for podcasts display logic. */
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
fun PodcastsTopLevelScreen(
    model: PodcastTopLevelViewModel = hiltViewModel()
) {
    AppTheme {
        // rememberNavController keeps this controller across recompositions, so the top bar and
        // the content share one back stack.
        val controller = rememberNavController()
        // Remembered so that a recomposition does not create a new state and lose queued
        // snackbars.
        val snackbarHostState = remember { SnackbarHostState() }
        // Descendants that read LocalSnackbarHostState get this same state, so snackbars they show
        // appear in the Scaffold's SnackbarHost.
        CompositionLocalProvider(LocalSnackbarHostState provides snackbarHostState) {
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes test tags in this subtree as resource IDs for UI test tools.
                        testTagsAsResourceId = true
                    },
                topBar = {
                    TransparentTopBar(controller)
                },
                snackbarHost = { SnackbarHost(snackbarHostState) },
                content = {
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        podcastsContent(
                            controller = controller,
                            model = model
                        )
                    }
                }
            )
        }
    }
}
