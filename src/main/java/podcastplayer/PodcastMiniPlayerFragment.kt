package podcastplayer

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.solrodor.news.R
import mediabrowser.MediaBrowserConnection
import podcast.PodcastsConfig

/**
 * The mini player at the bottom of the host's screen: what the session plays, with a play/pause
 * button; a tap opens the podcast player. The host activity is a MediaBrowserConnection.Host.
 */
class PodcastMiniPlayerFragment : Fragment(R.layout.fragment_podcast_mini_player) {
    private var connection: MediaBrowserConnection? = null
    private val callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = refreshPlayer()
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = refreshPlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener { openPlayer() }
        ViewCompat.requireViewById<ImageButton>(view, R.id.podcast_mini_player_play_pause).setOnClickListener { togglePlayback() }
    }

    override fun onStart() {
        super.onStart()
        connection = MediaBrowserConnection(requireActivity() as MediaBrowserConnection.Host, callback).also { it.start() }
    }

    override fun onStop() {
        connection?.stop()
        connection = null
        super.onStop()
    }

    /** Shows the session's current item and whether it plays. */
    fun refreshPlayer() {
        val view = view ?: return
        val controller = connection?.controller()
        ViewCompat.requireViewById<TextView>(view, R.id.podcast_mini_player_title).text = controller?.metadata?.description?.title
        ViewCompat.requireViewById<ImageButton>(view, R.id.podcast_mini_player_play_pause)
            .showPlaying(controller?.playbackState.isPlaying())
    }

    private fun togglePlayback() {
        val controller = connection?.controller() ?: return
        if (controller.playbackState.isPlaying()) controller.transportControls.pause() else controller.transportControls.play()
    }

    private fun openPlayer() {
        val description = connection?.controller()?.metadata?.description ?: return
        startActivity(
            Intent(requireContext(), PodcastsConfig.appContainer().activityClass())
                .putExtra("extra_media_description", description)
        )
    }

    companion object {
        fun newInstance() = PodcastMiniPlayerFragment()
    }
}
