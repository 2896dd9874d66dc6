/*
 * Runs one MediaPlayer for the item that MediaSessionBridge marks as current, driven by the
 * callback from sessionCallback. Play requests first set the bridge's queue, then refreshQueue
 * starts the current item in a new player; pause, seek and stop act on the existing player. Every
 * state or status change goes through publishState, which builds a PlaybackStateCompat for the
 * listener. A failure status is published as STATE_ERROR until play clears it. Setting a null
 * listener cancels pending loads and releases the player.
 */
package playback

import analytics.PodcastAnalytics
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.jaltevio.domain.model.podcast.MediaData
import content.MediaContentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Plays the session's queue with the platform MediaPlayer. The session callback drives it; each
 * change reaches the listener as a playback state.
 */
class PlaybackController(
    private var listener: Listener?,
    private val contentProvider: MediaContentProvider,
    private val sessionBridge: MediaSessionBridge,
    private val serviceHost: PlaybackServiceHost,
    private val analytics: PodcastAnalytics
) {
    interface Listener {
        fun stopNotification()
        fun deactivateSession()
        fun updatePlaybackState(newState: PlaybackStateCompat)
        fun activateSession()
    }

    /**
     * The main dispatcher keeps the lookup's continuation, which touches the player and bridge, on
     * the main thread. SupervisorJob stops one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var player: MediaPlayer? = null
    /**
     * Holds PlaybackStateCompat STATE_ constants; pause, seek and resume check this value, not the
     * player.
     */
    private var state = PlaybackStateCompat.STATE_NONE
    /**
     * Only a Failure changes what is published; play resets it to null.
     */
    private var status: PlaybackStatus? = null

    private val callback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            val current = player
            // Resumes the same player only from paused. In every other state, including stopped,
            // where reset left the player idle, the current item restarts from its beginning.
            if (current != null && state == PlaybackStateCompat.STATE_PAUSED) {
                current.start()
                listener?.activateSession()
                setState(PlaybackStateCompat.STATE_PLAYING)
            } else {
                refreshQueue()
            }
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
            if (sessionBridge.setQueue(mediaId)) refreshQueue() else setStatus(PlaybackStatus.Failure.create(2, "Unknown media"))
        }

        override fun onPlayFromUri(uri: Uri, extras: Bundle?) {
            // An article read aloud goes by its article id, which the article screen follows.
            extras?.classLoader = MediaData::class.java.classLoader
            @Suppress("DEPRECATION")
            val article = extras?.getParcelable<MediaData>(MEDIA_DATA_KEY) as? MediaData.TextToSpeech
            scope.launch {
                val metadata = contentProvider.metadataForUri(uri.toString(), article?.articleId)
                // Because metadata is passed, setQueue cannot return false here, so the failure
                // branch runs only when the lookup returns null.
                if (metadata != null && sessionBridge.setQueue(metadata.description.mediaId.orEmpty(), metadata)) {
                    refreshQueue()
                } else {
                    setStatus(PlaybackStatus.Failure.create(2, "Unable to load the media"))
                }
            }
        }

        override fun onPause() = pause()

        override fun onStop() = stop()

        override fun onSeekTo(pos: Long) {
            // Seeks are ignored in every other state, including buffering, while the player is
            // still preparing.
            if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
                player?.seekTo(pos.toInt())
            }
        }

        // Only the bridge's index changes; the bridge's callback gets the new index, and nothing
        // here starts that item.
        override fun onSkipToQueueItem(id: Long) = sessionBridge.skipToQueueItem(id)
    }

    fun sessionCallback(): MediaSessionCompat.Callback = callback

    fun mediaPlayer(): MediaPlayer? = player

    /** A null listener means the service is gone: playback ends. */
    fun setListener(listener: Listener?) {
        this.listener = listener
        if (listener == null) {
            // Once cancelled, the scope launches nothing more, even if a listener is set again
            // later; a pending URI lookup cannot start playback after teardown.
            scope.cancel()
            player?.release()
            player = null
        }
    }

    fun setStatus(status: PlaybackStatus?) {
        this.status = status
        // Publishes at once, so a failure shows even when the state itself is unchanged.
        publishState()
    }

    /** Plays the current item of the queue from its start. */
    fun refreshQueue() {
        sessionBridge.current()?.let(::play)
    }

    /** The pause command of MediaCommands. */
    fun handleCommand() = pause()

    private fun play(metadata: MediaMetadataCompat) {
        // Metadata is sent before the URI check, so the session shows the item even when it has no
        // audio.
        sessionBridge.updateMetadata()
        val uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
            ?: return setStatus(PlaybackStatus.Failure.create(2, "No audio for this item"))
        // Clears an earlier failure without publishing; the buffering setState below publishes.
        status = null
        // The old player is released before its replacement is made, so only one player holds
        // audio resources.
        player?.release()
        listener?.activateSession()
        analytics.trackPlay(metadata.description.mediaId.orEmpty())
        val newPlayer = MediaPlayer()
        player = newPlayer
        newPlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        )
        // This is where prepareAsync completes: playback starts and playing is published.
        newPlayer.setOnPreparedListener {
            it.start()
            setState(PlaybackStateCompat.STATE_PLAYING)
        }
        // The end of an item stops playback; the queue does not advance.
        newPlayer.setOnCompletionListener { stop() }
        // Republishes so that the published position follows the seek.
        newPlayer.setOnSeekCompleteListener { publishState() }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener. The state is left as it is but is published as STATE_ERROR.
        newPlayer.setOnErrorListener { _, what, _ ->
            setStatus(PlaybackStatus.Failure.create(what, "Playback failed"))
            true
        }
        // Buffering is published before prepareAsync, so the session shows loading while
        // preparing.
        setState(PlaybackStateCompat.STATE_BUFFERING)
        // setDataSource can throw on a bad URI; this becomes a failure status, and the buffering
        // state is published as an error.
        runCatching {
            newPlayer.setDataSource(serviceHost.context(), Uri.parse(uri))
            newPlayer.prepareAsync()
        }.onFailure { setStatus(PlaybackStatus.Failure.create(1, "Playback failed")) }
    }

    private fun pause() {
        // A pause while buffering is ignored, so the prepared listener still starts playback.
        if (state != PlaybackStateCompat.STATE_PLAYING) return
        player?.pause()
        setState(PlaybackStateCompat.STATE_PAUSED)
    }

    private fun stop() {
        // reset, not release: the service's delayed stop checks the idle player.
        player?.reset()
        setState(PlaybackStateCompat.STATE_STOPPED)
        listener?.stopNotification()
        listener?.deactivateSession()
    }

    private fun setState(newState: Int) {
        state = newState
        publishState()
    }

    private fun publishState() {
        val playing = state == PlaybackStateCompat.STATE_PLAYING
        // Position comes from the player only while playing or paused, and is 0 otherwise; for
        // example, paused at 42000 ms publishes 42000 with speed 0.
        val position = if (playing || state == PlaybackStateCompat.STATE_PAUSED) player?.currentPosition?.toLong() ?: 0 else 0
        val builder = PlaybackStateCompat.Builder().setActions(ACTIONS)
        val failure = status as? PlaybackStatus.Failure
        // A failure wins over the state: state PLAYING with a failure publishes STATE_ERROR with
        // speed 0.
        if (failure != null) {
            builder.setState(PlaybackStateCompat.STATE_ERROR, position, 0f).setErrorMessage(failure.code, failure.message)
        } else {
            builder.setState(state, position, if (playing) 1f else 0f)
        }
        listener?.updatePlaybackState(builder.build())
    }

    private companion object {
        /**
         * The extras key under which onPlayFromUri looks for MediaData.
         */
        const val MEDIA_DATA_KEY = "media_data_key"
        /**
         * Every published state offers the same actions, whatever the state.
         */
        const val ACTIONS = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
            PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PLAY_FROM_URI or PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
    }
}
