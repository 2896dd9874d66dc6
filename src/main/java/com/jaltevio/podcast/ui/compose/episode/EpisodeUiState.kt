/*
 * Lists the three states an episode screen shows: loading, loaded, failed.
 */
package com.jaltevio.podcast.ui.compose.episode

import ye.Episode

sealed class EpisodeUiState {
    data object Loading : EpisodeUiState()
    data class Success(val episode: Episode) : EpisodeUiState()
    data object LoadingFail : EpisodeUiState()
}
