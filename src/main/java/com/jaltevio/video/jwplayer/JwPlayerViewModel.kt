package com.jaltevio.video.jwplayer

import a5.j0_2
import analytics.AnalyticsRepository
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The video player's state across configuration changes (whether the video plays), and its analytics: ready,
 * play, pause, complete and each milestone (the percentage played that a cue of the video's external metadata
 * marks) once.
 */
@HiltViewModel
class JwPlayerViewModel @Inject constructor(private val analyticsRepository: AnalyticsRepository) : ViewModel() {
    private var input: JwPlayerActivity.Input? = null
    private var playing = false
    private val milestones = mutableSetOf<Int>()

    fun setInput(input: JwPlayerActivity.Input) {
        this.input = input
    }

    fun isPlaying(): Boolean = playing

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun onReady() = track("ready")

    fun onPlay() = track("play")

    fun onPause(event: j0_2) = track("pause")

    fun onComplete() = track("complete")

    fun onExternalMetadata(percentage: Int) {
        if (milestones.add(percentage)) track("milestone_$percentage")
    }

    private fun track(event: String) =
        analyticsRepository.trackScreen("video/${input?.articleUi?.id}/${input?.content?.videoId}/$event")
}
