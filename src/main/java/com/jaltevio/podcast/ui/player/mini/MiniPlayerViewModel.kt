/*
 * Drives the mini player from a media controller. Three collectors started in init track the
 * connection, playback state and metadata, and a playback callback feeds the current position into
 * the same UI state. The last playback state is also kept in a field so toggle decisions can read
 * it synchronously. The callback is registered only while the controller reports a connection, and
 * is removed on disconnect and when the ViewModel is cleared. User intents are routed to the
 * controller's transport controls, and each action does nothing when those controls are null.
 */
package com.jaltevio.podcast.ui.player.mini

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import af.DurationFormatter
import af.ErrorMapper
import com.jaltevio.media.MediaPlaybackObserver
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLog
import media.AudioPlayerMediaController
import ld.PlaybackStates
import ze.MiniPlayerUiState

@HiltViewModel
class MiniPlayerViewModel @Inject constructor(
    private val errorMapper: ErrorMapper,
    private val audioPlayerMediaController: AudioPlayerMediaController,
    private val playbackObserver: MediaPlaybackObserver
) : ViewModel() {

    private val mutableUiState = MutableStateFlow(MiniPlayerUiState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * Holds an empty state until the first controller emission; togglePlayPause reads this field
     * rather than the UI state.
     */
    private var playbackState: PlaybackStateCompat = PlaybackStates.empty()

    /**
     * Playback state and metadata arrive through the controller flows, so only position changes
     * are taken from this callback.
     */
    private val mediaCallback = object : MediaPlaybackObserver.PlaybackCallback {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) = Unit

        override fun onMetadataChanged(metadata: MediaMetadataCompat) = Unit

        override fun onPositionChanged(currentPosition: Int) {
            mutableUiState.update { it.copy(position = currentPosition) }
        }
    }

    init {
        viewModelScope.launch {
            // Collecting through stateIn passes only distinct consecutive values, so a repeated
            // connected value does not register the callback twice.
            audioPlayerMediaController.isConnected
                .stateIn(viewModelScope)
                .collect { isConnected ->
                    if (isConnected) {
                        playbackObserver.registerCallback(mediaCallback)
                    } else {
                        playbackObserver.unregisterCallback()
                    }
                }
        }
        viewModelScope.launch {
            audioPlayerMediaController.playbackState
                .stateIn(viewModelScope)
                .collect { state ->
                    playbackState = state
                    mutableUiState.update {
                        it.copy(
                            playbackState = state,
                            errorMessage = if (state.state == PlaybackStateCompat.STATE_ERROR) {
                                errorMapper.toMessage(state)
                            } else {
                                null
                            }
                        )
                    }
                }
        }
        viewModelScope.launch {
            audioPlayerMediaController.metadata.stateIn(viewModelScope).collect {
                // The duration key holds milliseconds and getLong gives 0 when it is absent; for
                // example, 125500 ms becomes 125 seconds by integer division.
                val duration = (it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000).toInt()

                mutableUiState.update { current ->
                    current.copy(
                        metadata = it,
                        duration = duration,
                        durationText = DurationFormatter.format(duration)
                    )
                }
            }
        }
    }

    fun handleIntent(intent: MiniPlayerIntent) {
        when (intent) {
            MiniPlayerIntent.TogglePlayPause -> togglePlayPause()
            MiniPlayerIntent.SkipBackward -> skipBackward()
            MiniPlayerIntent.Stop -> stopPlayback()
            is MiniPlayerIntent.SeekTo -> seekTo(intent.progress)
            MiniPlayerIntent.SkipForward -> skipForward()
            MiniPlayerIntent.Play -> audioPlayerMediaController.transportControls?.play()
            MiniPlayerIntent.Pause -> audioPlayerMediaController.transportControls?.pause()
            is MiniPlayerIntent.SeekToPosition -> audioPlayerMediaController.transportControls?.seekTo(
                intent.position.toLong()
            )
        }
    }

    private fun togglePlayPause() {
        val transportControls = audioPlayerMediaController.transportControls ?: return
        // Any state other than these four, such as none or error, changes nothing and is only
        // logged.
        when (playbackState.state) {
            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_PAUSED -> {
                transportControls.play()
                playbackObserver.startPositionTicker()
            }

            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_BUFFERING -> {
                transportControls.pause()
                playbackObserver.stopPositionTicker()
            }

            else -> AppLog.log(
                "onClick with state %s",
                playbackState.state
            )
        }
    }

    private fun skipBackward() {
        val transportControls = audioPlayerMediaController.transportControls ?: return
        // seekTo takes milliseconds, so this steps back ten seconds from the last reported
        // position, clamped at zero: from 4000 the target of -6000 becomes 0.
        val target = uiState.value.position - 10000L
        transportControls.seekTo(if (target < 0) 0 else target)
    }

    private fun stopPlayback() {
        playbackObserver.stopPositionTicker()
    }

    /**
     * Unlike the SeekToPosition intent, this path restarts the position ticker after seeking.
     */
    private fun seekTo(progress: Int) {
        val transportControls = audioPlayerMediaController.transportControls ?: return
        transportControls.seekTo(progress.toLong())
        playbackObserver.startPositionTicker()
    }

    private fun skipForward() {
        val transportControls = audioPlayerMediaController.transportControls ?: return
        // Steps ten seconds past the last reported position.
        transportControls.seekTo(uiState.value.position + 10000L)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the callback even if the connection collector never saw a disconnect, since
        // collectors in viewModelScope stop along with the ViewModel.
        playbackObserver.unregisterCallback()
    }
}
