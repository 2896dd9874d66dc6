/*
 * Runs the main screen's view model. On construction it builds one MainState snapshot from the
 * user's permissions, the saved mini-player flag, any auth error and connectivity. It also derives
 * a mini-player visibility flow from playback state and metadata. The init block starts account
 * initialization and a session refresh. bind connects MainStore states to the activity and turns
 * activity events into store actions. onCleared disposes the store and resets the read counter.
 */
package com.jaltevio.main.ui.main

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import media.AudioPlayerMediaController
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.states
import coroutine.launchWithExceptionHandling
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import login.LoginRepository
import media.getMediaId
import network.NetworkChecker
import registration.RegistrationAnalytics
import app.domain.repository.ReadCounter
import app.domain.repository.SessionManager
import app.domain.repository.UserRepository

class MainViewModel(
    private val mainStore: MainStore,
    savedStateHandle: SavedStateHandle,
    networkChecker: NetworkChecker,
    configRepository: UserRepository,
    initializeUseCase: AccountState,
    audioPlayerMediaController: AudioPlayerMediaController,
    private val loginRepository: LoginRepository,
    private val registrationAnalytics: RegistrationAnalytics,
    private val mainIdlingResource: MainIdlingResource,
    private val migrationRepository: SessionManager,
    private val articleSwipeCounter: ReadCounter,
    private val ioContext: CoroutineDispatcher,
) : ViewModel() {

    /**
     * The state property below is built during construction and reads this value, so loadAuthError
     * and its side effects run while the view model is being created.
     */
    private val authError by lazy { loadAuthError() }

    private val actionMapper = { it: MainAction -> it.mapAction() }

    /**
     * The values are read once and never updated, so later changes to permissions or connectivity
     * do not show here. The saved "miniPlayer" entry falls back to false when it is absent.
     */
    val state = MainState(
        permissions = MainState.Permissions(
            isGuest = configRepository.isGuest(),
            isEligible = configRepository.isEligible(),
            canAccessPlus = configRepository.isReader()
        ),
        isMiniPlayerShown = savedStateHandle["miniPlayer"] ?: false,
        authError = authError,
        isNetworkAvailable = networkChecker.isConnected()
    )

    /**
     * combine emits only after both sources have emitted at least once. After that it emits the
     * latest pair each time either source changes.
     */
    private val playbackData = combine(
        audioPlayerMediaController.playbackState,
        audioPlayerMediaController.metadata
    ) { playbackState, metaData -> Pair(playbackState, metaData) }

    // The mini player is shown only while a media item is loaded and playback is not idle, stopped or failed.
    private fun mapState(playbackData: Pair<PlaybackStateCompat, MediaMetadataCompat>): MainUiState {
        return playbackData.let { (playbackState, metaData) ->
            val hasMediaId = metaData.getMediaId().isNotEmpty()
            val isPlaying = playbackState.state != PlaybackStateCompat.STATE_NONE &&
                playbackState.state != PlaybackStateCompat.STATE_STOPPED &&
                playbackState.state != PlaybackStateCompat.STATE_ERROR
            MainUiState(isMiniPlayerShown = hasMediaId && isPlaying)
        }
    }

    /**
     * Subscribers get MainUiState() until the first combined pair arrives. For example, a paused
     * item whose media id is non-empty maps to a visible mini player. WhileSubscribed stops
     * collecting the player flows once the last subscriber leaves.
     */
    val stateFlow = playbackData
        .map { playbackData -> mapState(playbackData) }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            MainUiState()
        )

    init {
        launchWithExceptionHandling(scope = viewModelScope, idlingResource = mainIdlingResource) {
            initializeUseCase.initialize()
        }
        viewModelScope.launch {
            // runCatching catches any failure from refreshSession. clearSession therefore runs
            // only when the refresh returns normally, and a failed refresh leaves the session as
            // it was.
            runCatching { migrationRepository.refreshSession() }
                .onSuccess { migrationRepository.clearSession() }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed together with the view model, and the bindings made in bind stop
        // feeding it.
        mainStore.dispose()
        articleSwipeCounter.reset()
    }

    fun bind(view: MainActivity, lifecycle: Lifecycle) {
        // With CREATE_DESTROY, the bindings start when the given lifecycle is created and stop
        // when it is destroyed.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            mainStore.states bindTo view
            view.events.map(actionMapper) bindTo mainStore
        }
    }

    /**
     * This when is used as an expression, so it must cover every MainAction case. Adding a new
     * action therefore needs a matching branch here.
     */
    private fun MainAction.mapAction(): MainStore.Action =
        when (this) {
            MainAction.Idle -> MainStore.Action.Idle
            is MainAction.Select -> MainStore.Action.Select(value)
            is MainAction.Open -> MainStore.Action.Open(value)
        }

    private fun loadAuthError(): String? {
        val authError = loginRepository.getAuthErrorMessage()
        // The notification and analytics event are sent only for a signed-in user who has a stored
        // error message. The message is returned either way.
        if (authError != null && loginRepository.isSignedIn()) {
            viewModelScope.launch {
                loginRepository.sendAuthErrorNotification()
                registrationAnalytics.trackAuthErrorShown()
            }
        }
        return authError
    }
}
