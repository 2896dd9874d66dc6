/*
 * Builds one episode screen's state from the "episodeId" key in the saved state handle, and
 * exposes network status and playback status alongside it. Each new id restarts the repository
 * query, and the result becomes Success, or LoadingFail if an error occurs. For source 0, init
 * writes the playing episode's id into that same key, so the screen follows playback.
 * togglePlayback decides between pause and play from the current playbackStatus value.
 */
package com.jaltevio.podcast.ui.compose.episode

import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.jaltevio.domain.model.podcast.MediaData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import media.AudioPlayerMediaController
import tf.NetworkMonitor
import app.domain.repository.PodcastRepository
import app.podcast.episode.EpisodePlaybackState
import app.podcast.episode.GetEpisodePlaybackStateUseCase
import app.podcast.episode.GetPlayingEpisodeIdUseCase
import ye.Episode
import ye.toEpisode

@HiltViewModel
class PodcastEpisodeViewModel @Inject constructor(
    getPlaybackStatusUseCase: GetEpisodePlaybackStateUseCase,
    getPlayingEpisodeIdUseCase: GetPlayingEpisodeIdUseCase,
    podcastsRepository: PodcastRepository,
    private val savedStateHandle: SavedStateHandle,
    private val mediaController: AudioPlayerMediaController,
    networkMonitor: NetworkMonitor
) : ViewModel() {

    /**
     * Writes to the "episodeId" key, including those from init, re-emit here and restart the
     * episode query.
     */
    private val episodeIdFlow: StateFlow<String> =
        savedStateHandle.getStateFlow("episodeId", "")

    /**
     * If the argument is missing, the value falls back to 0, which turns on the following of the
     * playing episode in init.
     */
    val source: Int = savedStateHandle.get<Int>("source") ?: 0

    init {
        // Follow the currently playing episode only for the default source
        if (source == 0) {
            // Collected for the ViewModel's lifetime; null ids are dropped, so the last id stays
            // in place.
            getPlayingEpisodeIdUseCase.observePlayingEpisodeId()
                .filterNotNull()
                .onEach { id ->
                    savedStateHandle["episodeId"] = id
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Reads true before the first emission; the upstream stays active for 5 seconds after the last
     * collector leaves.
     */
    val isOnline = networkMonitor.observeIsOnline().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        true
    )

    /**
     * flatMapLatest cancels the previous id's observation, so only the newest id's data reaches
     * the UI.
     */
    private val episodeFlow: Flow<EpisodeUiState> =
        episodeIdFlow.flatMapLatest { episodeId ->
            podcastsRepository.observeEpisode(episodeId)
        }.map {
            it.toEpisode()
        }.map {
            EpisodeUiState.Success(it)
        }

    val playbackStatus =
        getPlaybackStatusUseCase.observePlaybackState().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            EpisodePlaybackState()
        )

    /**
     * Errors from observeEpisode or toEpisode become LoadingFail; the upstream has then ended, so
     * id changes are ignored until sharing restarts.
     */
    val uiState: StateFlow<EpisodeUiState> =
        episodeFlow
            .catch { emit(EpisodeUiState.LoadingFail) }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                EpisodeUiState.Loading
            )

    // Status code 1 marks an active playback
    private val isPlaybackActive: Boolean
        get() = playbackStatus.value.state == 1

    /**
     * playbackStatus.value refreshes only while playbackStatus has collectors; otherwise it holds
     * the last value or the default.
     */
    fun togglePlayback(episode: Episode) {
        // Pauses this screen's episode while it plays (state 1 is only ever this episode's).
        if (isPlaybackActive) {
            mediaController.pause()
        } else {
            // Passes the episode id as a Podcast MediaData under "media_data_key", together with
            // the URL.
            val extras = bundleOf(
                "media_data_key" to MediaData.Podcast(episode.id)
            )
            mediaController
                .play(
                    episode.mediaUrl,
                    extras
                )
        }
    }
}
