/*
 * Exposes the podcast list screen state as a StateFlow fed by the repository's observed podcasts,
 * and starts in a loading state until the first emission arrives. Each emission is mapped to a
 * state holding UI models. A failed result, or an exception thrown in the flow, becomes the empty
 * state that offers refresh. A refresh click writes directly into the same mutable state: it first
 * shows loading over the current list, then settles once the repository call returns or fails.
 */
package com.jaltevio.podcast.ui.compose.podcasts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import coroutines.state.mutableStateIn
import app.domain.repository.PodcastRepository
import app.domain.repository.UserRepository
import xe.PodcastsUiState
import ye.PodcastUiMapper

@HiltViewModel
class PodcastsViewModel @Inject constructor(
    private val configRepository: UserRepository,
    private val podcastsRepository: PodcastRepository
) : ViewModel() {
    /**
     * Starts with loadingState so the screen shows progress before the repository emits;
     * onRefreshClicked later updates this same mutable state.
     */
    private val mutableUiState = getPodcastsFlow().mutableStateIn(viewModelScope, loadingState())
    val uiState: StateFlow<PodcastsUiState> = mutableUiState.asStateFlow()

    private fun emptyState() = PodcastsUiState(
        postcode = configRepository.postcode,
        refreshToken = configRepository.refreshToken,
        isRefreshing = false,
        showRefresh = true
    )

    private fun loadingState() = PodcastsUiState(
        postcode = configRepository.postcode,
        refreshToken = configRepository.refreshToken,
        isRefreshing = true
    )

    /**
     * Once catch emits the empty state, the upstream flow has ended, so later repository changes
     * no longer reach the UI.
     */
    private fun getPodcastsFlow() = podcastsRepository
        .observePodcasts()
        .map { podcastsList ->
            podcastsList
                .map {
                    PodcastsUiState(
                        postcode = configRepository.postcode,
                        refreshToken = configRepository.refreshToken,
                        podcasts = it.map(PodcastUiMapper::invoke)
                    )
                }
                .getOrElse { emptyState() }
        }
        .catch { emit(emptyState()) }

    fun onRefreshClicked() {
        viewModelScope.launch {
            // Captured before the update so the list stays visible while loading, since
            // loadingState sets no podcasts of its own.
            val podcasts = mutableUiState.value.podcasts
            mutableUiState.update { loadingState().copy(podcasts = podcasts) }
            // A new podcasts list reaches the state through the repository's flow.
            if (!podcastsRepository.isSyncing()) runCatching { podcastsRepository.refresh() }

            // If no podcasts are held after the refresh, fall back to the empty state so the
            // refresh control is offered again.
            mutableUiState.update { if (it.podcasts.isEmpty()) emptyState() else it.copy(isRefreshing = false) }
        }
    }
}
