/*
 * Turns the media controller's metadata and playback-state flows into callbacks for one registered
 * listener, plus a position report about once a second while playing. registerCallback starts two
 * collectors on a main-thread scope. Each playback-state change caches the state, starts or stops
 * the ticker, notifies the listener and reports a position at once. The ticker runs on a
 * single-thread scheduled executor but only posts to the main handler, so updatePosition reads the
 * cached state on the main thread as the collectors do. unregisterCallback clears the listener,
 * cancels the scope and ticker and shuts the executor down.
 */
package com.jaltevio.media

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import media.AudioPlayerMediaController
import javax.inject.Inject
import logging.AppLog

class MediaPlaybackObserver @Inject constructor(
    private val audioPlayerMediaController: AudioPlayerMediaController,
) {

    interface PlaybackCallback {
        fun onMetadataChanged(metadata: MediaMetadataCompat)
        fun onPlaybackStateChanged(state: PlaybackStateCompat)
        fun onPositionChanged(currentPosition: Int)
    }

    private var scope: CoroutineScope? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Last non-null state seen; updatePosition extrapolates from it and reports nothing until the
     * first one arrives.
     */
    private var playbackState: PlaybackStateCompat? = null
    private var positionTicker: ScheduledFuture<*>? = null
    private var callback: PlaybackCallback? = null

    /**
     * Built once so every tick posts the same Runnable to the main handler.
     */
    private val positionRunnable = Runnable {
        updatePosition()
    }

    fun registerCallback(callback: PlaybackCallback) {
        this.callback = callback
        // An unregistered observer gets a new ticker thread.
        if (executor.isShutdown) executor = Executors.newSingleThreadScheduledExecutor()
        // Each registration gets a new scope on the main thread, where the ticks also run.
        // SupervisorJob keeps a failure in one collector from cancelling the other.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope?.launch {
            audioPlayerMediaController.metadata.stateIn(this).collect(::updateMetadata)
        }

        scope?.launch {
            audioPlayerMediaController.playbackState.stateIn(this).collect {
                updatePlaybackState(it)
                // Reports a position right away on each state change instead of waiting for the
                // next tick.
                updatePosition()
            }
        }
    }

    private fun updateMetadata(metadata: MediaMetadataCompat) {
        callback?.onMetadataChanged(metadata)
    }

    private fun updatePlaybackState(playbackStateCompat: PlaybackStateCompat?) {
        playbackStateCompat?.let { playbackState ->
            this.playbackState = playbackState
            // Only STATE_PLAYING runs the ticker; paused, none, stopped, buffering and connecting
            // cancel it, and any other state is logged and leaves the ticker as it was.
            when (playbackState.state) {
                PlaybackStateCompat.STATE_PAUSED,
                PlaybackStateCompat.STATE_NONE,
                PlaybackStateCompat.STATE_STOPPED,
                -> {
                    stopPositionTicker()
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    startPositionTicker()
                }
                PlaybackStateCompat.STATE_BUFFERING,
                PlaybackStateCompat.STATE_CONNECTING,
                -> {
                    stopPositionTicker()
                }
                else -> AppLog.warn("Unhandled state %s", playbackState.state)
            }
            callback?.onPlaybackStateChanged(playbackState)
        }
    }

    private fun updatePosition() {
        playbackState?.let { playbackState ->
            var currentPosition = playbackState.position
            // While playing, extrapolate the position from the time since the last update
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                // Example: position 10000 ms, last update 2500 ms ago and speed 1.5 give 10000 +
                // 3750 = 13750 ms.
                val timeDelta =
                    (SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime).toInt()
                currentPosition += (timeDelta * playbackState.playbackSpeed).toLong()
            }
            callback?.onPositionChanged(currentPosition.toInt())
        }
    }

    fun unregisterCallback() {
        callback = null
        scope?.cancel()
        stopPositionTicker()
        executor.shutdown()
    }

    fun startPositionTicker() {
        // Cancels any running ticker first, so repeated PLAYING states never leave two schedules
        // running.
        stopPositionTicker()
        // After unregisterCallback the executor is shut down, so no ticker starts until
        // registerCallback creates a new one.
        if (!executor.isShutdown) {
            // First tick after 100 ms, then one every 1000 ms; the executor thread only posts, so
            // updatePosition runs on the main thread.
            positionTicker = executor.scheduleAtFixedRate(
                { mainHandler.post(positionRunnable) },
                PLAYBACK_INITIAL_DELAY,
                PLAYBACK_INTERVAL,
                TimeUnit.MILLISECONDS
            )
        }
    }

    fun stopPositionTicker() {
        // Passing false lets a tick that is already running finish, and a post it has already made
        // still runs.
        positionTicker?.cancel(false)
    }

    companion object {
        private const val PLAYBACK_INITIAL_DELAY = 100L
        private const val PLAYBACK_INTERVAL = 1000L
    }
}
