package com.jaltevio.article.ui.detail

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.jaltevio.media.MediaPlaybackObserver
import event.AppEvent
import event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import texttospeech.TextToSpeechState

/**
 * Tells the article screen when the media session plays or pauses this article's audio, or plays
 * another item.
 */
class ArticleMediaBrowserListener(
    private val articleId: String,
    private val executor: ArticleDetailExecutor,
) : MediaPlaybackObserver.PlaybackCallback {
    private var mediaId: String? = null

    override fun onMetadataChanged(metadata: MediaMetadataCompat) {
        mediaId = metadata.description.mediaId
        if (mediaId != null && mediaId != articleId) send(TextToSpeechState.Init)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        if (mediaId != articleId) return
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> send(TextToSpeechState.Playing)
            PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE -> send(TextToSpeechState.Paused)
        }
    }

    override fun onPositionChanged(currentPosition: Int) = Unit

    private fun send(state: TextToSpeechState) {
        CoroutineScope(executor.mainContext).launch { EventBus.emit(AppEvent.TextToSpeech(articleId, state)) }
    }
}
