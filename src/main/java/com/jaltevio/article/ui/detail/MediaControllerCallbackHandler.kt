package com.jaltevio.article.ui.detail

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import com.jaltevio.media.MediaPlaybackObserver
import events.ArticleDetailEvent
import mediasession.MediaMetadataDefaults
import playback.PlaybackStatus

/**
 * Turns media session callbacks into PlaybackChanged events, but only for the article this handler
 * was built with.
 */
private class MediaControllerCallbackHandler(
    private val articleId: String,
    private val executor: ArticleDetailExecutor,
) : MediaPlaybackObserver.PlaybackCallback {
    /**
     * Starts from default metadata so state callbacks that arrive before any metadata still have
     * something to read.
     */
    private var currentMetadata: MediaMetadataCompat = MediaMetadataDefaults.empty()

    override fun onMetadataChanged(metadata: MediaMetadataCompat) {
        currentMetadata = metadata

        // Any other id in the new metadata resets this article's playback to Init.
        if (metadata.d().g() != articleId) {
            this@MediaControllerCallbackHandler.executor.sendEvent(
                ArticleDetailEvent.PlaybackChanged(
                    articleId,
                    PlaybackStatus.Init,
                ),
            )
        }
    }

    override fun onPositionChanged(currentPosition: Int) {}

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        // The state is asserted non-null, so a null state throws here.
        ks.a_2.a.a("#onStateChanged: %s", state!!.k())

        val mediaData = currentMetadata.d()

        // Nothing is sent while the current metadata has no media data.
        if (mediaData != null) {
            when (state.k()) {
                // STOPPED and NONE are reported as Paused too.
                STATE_PAUSED, STATE_STOPPED, STATE_NONE -> {
                    if (mediaData.g() == articleId) {
                        this@MediaControllerCallbackHandler.executor.sendEvent(
                            ArticleDetailEvent.PlaybackChanged(
                                articleId,
                                PlaybackStatus.Paused,
                            ),
                        )
                    }
                }

                STATE_PLAYING -> {
                    if (mediaData.g() == articleId) {
                        executor.sendEvent(
                            ArticleDetailEvent.PlaybackChanged(
                                articleId,
                                PlaybackStatus.Playing,
                            ),
                        )
                    }
                }

                else -> {
                    // Other states, such as buffering, are only logged.
                    ks.a_2.a.a("Unhandled state %s", state.k())
                }
            }
        }
    }
}
