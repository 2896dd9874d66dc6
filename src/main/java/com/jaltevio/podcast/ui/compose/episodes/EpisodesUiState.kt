/*
 * Models the episode screen as loaded podcast data, still loading, or failed load.
 */
package com.jaltevio.podcast.ui.compose.episodes

import model.PodcastData

sealed class EpisodesUiState {
    data class PodcastWithEpisodes(val data: PodcastData) : EpisodesUiState()

    data object Loading : EpisodesUiState()

    data object LoadingFail : EpisodesUiState()
}
