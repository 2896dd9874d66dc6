/*
 * Shows the media description from the arguments and binds the shared controls to
 * MiniPlayerViewModel's state while started. On first creation from a card, it waits until
 * AudioPlayerMediaController is connected. It then asks the controller to play the media's URI if
 * the session's current media id differs. Recreation passes a saved state, so the start is not
 * repeated.
 */
package podcastplayer

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.jaltevio.podcast.ui.player.mini.MiniPlayerViewModel
import com.solrodor.news.R
import coroutines.state.collectWithLifecycle
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import media.AudioPlayerMediaController

/**
 * The full-screen podcast player: the given media with the player's controls, on the media service's
 * session. Opened from a podcast card, it starts that media unless the session already has it.
 */
@AndroidEntryPoint(Fragment::class)
class PodcastPlayerFragment : Hilt_PodcastPlayerFragment(R.layout.fragment_podcast_player) {
    @Inject lateinit var mediaController: AudioPlayerMediaController
    private val viewModel: MiniPlayerViewModel by viewModels()
    private lateinit var media: MediaDescriptionCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // newInstance always puts the media; a fragment created any other way fails here on the
        // !!.
        media = BundleCompat.getParcelable(args, ARG_MEDIA, MediaDescriptionCompat::class.java)!!
        // The savedInstanceState check keeps a rotated or restored screen from restarting the
        // media.
        if (savedInstanceState == null && args.getBoolean(ARG_OPENED_FROM_CARD)) startIfNew()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.requireViewById<TextView>(view, R.id.podcast_player_title).text = media.title
        ViewCompat.requireViewById<TextView>(view, R.id.podcast_player_subtitle).text = media.subtitle
        view.bindPlayerControls(viewModel)
        viewModel.uiState.collectWithLifecycle(viewLifecycleOwner, Lifecycle.State.STARTED) { view.showPlayerControls(it) }
    }

    private fun startIfNew() = lifecycleScope.launch {
        // Suspends until the controller first reports a connection; lifecycleScope cancels the
        // wait if the fragment is destroyed first.
        mediaController.isConnected.first { it }
        val uri = media.mediaUri
        // For example, if the session is on media X and the card opens X, nothing happens; if the
        // card opens Y with a URI, Y plays. Media without a URI never starts here.
        if (mediaController.metadata.value.description.mediaId != media.mediaId && uri != null) {
            mediaController.play(uri.toString(), Bundle())
        }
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
