/*
 * Keeps the latest media metadata from the media session and uses it to decide which playback
 * state changes concern this article. Each metadata change is stored before anything else, so
 * later playback state callbacks compare against it. A switch to another media id sends an Init
 * text-to-speech event. Paused, stopped or none states map to Paused and playing maps to Playing,
 * but only while the stored media id equals the article id.
 */
package com.jaltevio.article.ui.detail

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import com.jaltevio.media.MediaPlaybackObserver
import event.AppEvent
import mediasession.MediaMetadataDefaults
import texttospeech.TextToSpeechState
import timber.log.Timber

/**
 * Turns media session callbacks into the article's text-to-speech events, but only for the article
 * this handler was built with.
 */
class ArticleMediaBrowserListener(
    private val articleId: String,
    private val executor: ArticleDetailExecutor,
) : MediaPlaybackObserver.PlaybackCallback {
    /**
     * Starts from an empty default so onPlaybackStateChanged can run before any metadata arrives.
     * Each onMetadataChanged call replaces it.
     */
    private var currentMetadata: MediaMetadataCompat = MediaMetadataDefaults.empty()

    override fun onMetadataChanged(metadata: MediaMetadataCompat) {
        currentMetadata = metadata

        // When another item is loaded, this article's text-to-speech state is reset to Init
        // instead of keeping Playing or Paused.
        if (metadata.description.mediaId != articleId) {
            this@ArticleMediaBrowserListener.executor.sendEvent(
                AppEvent.TextToSpeech(
                    articleId,
                    TextToSpeechState.Init,
                ),
            )
        }
    }

    override fun onPositionChanged(currentPosition: Int) {}

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        Timber.d("#onStateChanged: %s", state.state)

        val mediaData = currentMetadata.description

        if (mediaData != null) {
            when (state.state) {
                // All three of these session states are reported to this article as Paused.
                STATE_PAUSED, STATE_STOPPED, STATE_NONE -> {
                    if (mediaData.mediaId == articleId) {
                        this@ArticleMediaBrowserListener.executor.sendEvent(
                            AppEvent.TextToSpeech(
                                articleId,
                                TextToSpeechState.Paused,
                            ),
                        )
                    }
                }

                STATE_PLAYING -> {
                    if (mediaData.mediaId == articleId) {
                        executor.sendEvent(
                            AppEvent.TextToSpeech(
                                articleId,
                                TextToSpeechState.Playing,
                            ),
                        )
                    }
                }

                else -> {
                    // States such as buffering are only logged and send no event.
                    Timber.d("Unhandled state %s", state.state)
                }
            }
        }
    }
}
