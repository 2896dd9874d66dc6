/*
 * Handles one play or pause request for an article's text-to-speech. It reads one snapshot each of
 * playback state and metadata. It asks the session to load this article when the given status is
 * Init or another item is loaded. It then toggles playback if the snapshot shows this article
 * loaded.
 */
package com.jaltevio.article.ui.detail

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import com.jaltevio.domain.model.podcast.MediaData
import kotlinx.coroutines.flow.first
import playback.PlaybackStatus
import timber.log.Timber

private class LoadMetadataSuspend(
    private val articleId: String,
    private val state: PlaybackStatus,
    private val url: String,
    private val executor: ArticleDetailExecutor,
    private val title: String,
    private val description: String,
) {
    suspend operator fun invoke() {
        Timber.tag("Text-to-speech").d("loadMetadata: articleId = $articleId, state: $state, url: $url")

        // first() takes a single value from each flow, so the checks below use this snapshot even
        // after playFromMediaId is called.
        val playbackState = executor.mediaPlaybackObserver.playbackState.first()
        val metadata = executor.mediaPlaybackObserver.metadata.first()

        val mediaData = metadata.description
        if (state == PlaybackStatus.Init || mediaData.mediaId != articleId) {
            // load metadata
            executor.mediaPlaybackObserver.transportControls()?.let { controls ->
                val bundle =
                    Bundle().apply {
                        // The url, id, title and description reach the session under the
                        // media_data_key bundle key.
                        putParcelable(
                            "media_data_key",
                            MediaData.TextToSpeech(
                                url,
                                articleId,
                                title,
                                description,
                            ),
                        )
                    }
                controls.playFromMediaId(articleId, bundle)
            }
        }

        // take state and either play, pause or resume
        val controls = executor.mediaPlaybackObserver.transportControls()
        // If another item was loaded at snapshot time, this is false, so that request only loads
        // without toggling.
        if (mediaData.mediaId == articleId) {
            when (playbackState.state) {
                // Both the session controls and executor.player are driven. Paused or stopped
                // resumes, while playing or buffering pauses.
                STATE_PAUSED, STATE_STOPPED -> {
                    controls?.play()
                    executor.player.play()
                }

                STATE_PLAYING, STATE_BUFFERING -> {
                    controls?.pause()
                    executor.player.pause()
                }

                else -> {
                    Timber.d("onClick with state %s", playbackState.state)
                }
            }
        }
    }
}
