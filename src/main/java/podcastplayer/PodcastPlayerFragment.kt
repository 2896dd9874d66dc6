package podcastplayer

import ad.MediaBrowserController
import ad.MediaBrowserControllerImpl
import android.app.Activity
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.solrodor.news.R
import io.reactivex.Observable
import mediabrowser.MediaBrowserConnection

/**
 * The full-screen podcast player: the given media with a play/pause button, on the media service's
 * session. Opened from a podcast card, it starts that media unless the session already has it.
 */
class PodcastPlayerFragment : Fragment(R.layout.fragment_podcast_player), MediaBrowserConnection.Host {
    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = startIfNew(metadata)
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = showState(state)
    }
    private lateinit var browser: MediaBrowserController
    private lateinit var connection: MediaBrowserConnection
    private lateinit var media: MediaDescriptionCompat
    private var startPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        media = BundleCompat.getParcelable(args, ARG_MEDIA, MediaDescriptionCompat::class.java)!!
        startPending = savedInstanceState == null && args.getBoolean(ARG_OPENED_FROM_CARD)
        browser = MediaBrowserControllerImpl(requireActivity()).also { it.create() }
        connection = MediaBrowserConnection(this, controllerCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.requireViewById<TextView>(view, R.id.podcast_player_title).text = media.title
        ViewCompat.requireViewById<TextView>(view, R.id.podcast_player_subtitle).text = media.subtitle
        ViewCompat.requireViewById<ImageButton>(view, R.id.podcast_player_play_pause).setOnClickListener { togglePlayback() }
    }

    override fun onStart() {
        super.onStart()
        connection.start()
        browser.start()
    }

    override fun onStop() {
        connection.stop()
        browser.stop()
        super.onStop()
    }

    override fun onDestroy() {
        browser.destroy()
        super.onDestroy()
    }

    override fun hostActivity(): Activity = requireActivity()

    override fun mediaBrowser(): MediaBrowserCompat = browser.mediaBrowser()

    override fun connectionEvents(): Observable<Any> = browser.mediaBrowserEvents()

    private fun startIfNew(metadata: MediaMetadataCompat?) {
        if (!startPending) return
        startPending = false
        if (metadata?.description?.mediaId != media.mediaId) play()
    }

    private fun play() {
        val controls = connection.controller()?.transportControls ?: return
        media.mediaUri?.let { controls.playFromUri(it, null) } ?: controls.playFromMediaId(media.mediaId, null)
    }

    private fun togglePlayback() {
        val controller = connection.controller() ?: return
        when {
            controller.playbackState.isPlaying() -> controller.transportControls.pause()
            controller.metadata?.description?.mediaId == media.mediaId -> controller.transportControls.play()
            else -> play()
        }
    }

    private fun showState(state: PlaybackStateCompat?) {
        view?.findViewById<ImageButton>(R.id.podcast_player_play_pause)?.showPlaying(state.isPlaying())
    }

    companion object {
        private const val ARG_MEDIA = "media"
        private const val ARG_OPENED_FROM_CARD = "opened_from_card"

        fun newInstance(media: MediaDescriptionCompat, openedFromCard: Boolean) = PodcastPlayerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_MEDIA, media)
                putBoolean(ARG_OPENED_FROM_CARD, openedFromCard)
            }
        }
    }
}
