/*
 * Turns the saved podcastId into a StateFlow of episode screen states. Each id is observed in the
 * repository, mapped to PodcastData and wrapped as loaded. The flow starts as Loading. Because
 * catch ends the flow, an error leaves it at LoadingFail with no later updates. Upstream work
 * stops 5 seconds after the last collector leaves.
 */
package com.jaltevio.podcast.ui.compose.episodes

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import model.PodcastMapper
import app.domain.repository.PodcastRepository

@HiltViewModel
class PodcastEpisodesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val podcastsRepository: PodcastRepository
) : ViewModel() {

    /**
     * Defaults to an empty string when the key is absent, and emits again when the handle's key
     * changes.
     */
    private val podcastIdState = savedStateHandle.getStateFlow("podcastId", "")

    /**
     * flatMapLatest cancels the previous podcast's observation whenever the id changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val podcastWithEpisodesState: Flow<EpisodesUiState> = podcastIdState.flatMapLatest { podcastId ->
        podcastsRepository.observePodcast(podcastId)
    }.map { PodcastMapper.map(it) }.map { EpisodesUiState.PodcastWithEpisodes(it) }

    // Any failure while loading the episodes ends in the failure state.
    val uiState: StateFlow<EpisodesUiState> = podcastWithEpisodesState.catch { emit(EpisodesUiState.LoadingFail) }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        EpisodesUiState.Loading
    )
}
