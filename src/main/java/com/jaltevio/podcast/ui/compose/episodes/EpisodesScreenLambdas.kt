/*
 * Holds one shared instance of each composable lambda for the episode list. Two draw single
 * lazy-list rows, a loading row and an error row. The other two draw the whole episode list in its
 * Loading or LoadingFail state. LoadingItem and ErrorItem pass their LazyItemScope receiver to the
 * row lambdas.
 */
package com.jaltevio.podcast.ui.compose.episodes

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ui.indicator.ErrorView
import ui.indicator.ErrorViewState
import ui.indicator.LoadingView
import resources.R
import app.theme.ThemeAccessor

internal object EpisodesScreenLambdas {
    val loadingItemLambda: @Composable LazyItemScope.() -> Unit = {
        LoadingView(
            Modifier
                .fillMaxSize()
                .padding(vertical = ThemeAccessor.getSizes().contentPadding)
        )
    }

    /**
     * Shows the localized episode-load error in a copy of the default error view state. Padding is
     * on all sides here, while the loading row pads only vertically.
     */
    val errorItemLambda: @Composable LazyItemScope.() -> Unit = {
        ErrorView(
            Modifier
                .fillMaxSize()
                .padding(all = ThemeAccessor.getSizes().contentPadding),
            ErrorViewState.defaultState().copy(false, stringResource(R.string.error_podcast_load_episodes))
        )
    }

    /**
     * Renders the list with no podcast data, only the Loading state.
     */
    val loadingStateLambda: @Composable () -> Unit = {
        PodcastEpisodesList(
            uiState = EpisodesUiState.Loading
        )
    }

    val loadFailedStateLambda: @Composable () -> Unit = {
        PodcastEpisodesList(
            uiState = EpisodesUiState.LoadingFail
        )
    }
}

/**
 * Forwards the calling LazyItemScope as the lambda's receiver, so this works inside any lazy item
 * block.
 */
@Composable
internal fun LazyItemScope.LoadingItem() = EpisodesScreenLambdas.loadingItemLambda(this)

@Composable
internal fun LazyItemScope.ErrorItem() = EpisodesScreenLambdas.errorItemLambda(this)
