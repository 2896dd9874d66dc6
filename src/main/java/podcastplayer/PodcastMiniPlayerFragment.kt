/*
 * Renders MiniPlayerViewModel's state into the title and the shared player controls, and tells the
 * hosting activity to show or hide the mini player. State arrives from a collection bound to the
 * view's lifecycle from STARTED, or on demand through refreshPlayer. The host is told only when
 * visibility changes, which shown tracks. A tap opens the activity class from PodcastsConfig's app
 * container, passing the current description.
 */
package podcastplayer

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import bd.TopicDetailView
import com.jaltevio.podcast.ui.player.mini.MiniPlayerViewModel
import com.solrodor.news.R
import coroutines.state.collectWithLifecycle
import dagger.hilt.android.AndroidEntryPoint
import podcast.PodcastsConfig
import topichost.TopicDetailHost
import ze.MiniPlayerUiState

/**
 * The mini player at the bottom of the host's screen: the session's item with its position and
 * controls. The host shows it while an item is loaded and not stopped; a tap opens the podcast player.
 */
@AndroidEntryPoint(Fragment::class)
class PodcastMiniPlayerFragment : Hilt_PodcastMiniPlayerFragment(R.layout.fragment_podcast_mini_player) {
    private val viewModel: MiniPlayerViewModel by viewModels()
    /**
     * Null until the first show, so the first result always reaches the host, visible or not.
     */
    private var shown: Boolean? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener { openPlayer() }
        view.bindPlayerControls(viewModel)
        viewModel.uiState.collectWithLifecycle(viewLifecycleOwner, Lifecycle.State.STARTED) { show(it) }
    }

    /** Shows the session's current item and where it stands. */
    fun refreshPlayer() = show(viewModel.uiState.value)

    private fun show(state: MiniPlayerUiState) {
        // refreshPlayer may run before the view exists or after it is gone; then nothing happens.
        val view = view ?: return
        ViewCompat.requireViewById<TextView>(view, R.id.podcast_mini_player_title).text = state.metadata?.description?.title
        view.showPlayerControls(state)
        // Visible only with a non-empty media id and a state outside HIDDEN_STATES. For example, a
        // loaded item in STATE_PAUSED shows; the same item after stop hides.
        showInHost(!state.metadata?.description?.mediaId.isNullOrEmpty() && state.playbackState?.state !in HIDDEN_STATES)
    }

    private fun showInHost(visible: Boolean) {
        if (visible == shown) return
        shown = visible
        // Hosts of other types are not told, but shown still records the value.
        when (val host = activity) {
            is TopicDetailView -> if (visible) host.showMiniPlayerAnimated() else host.hideMiniPlayer()
            is TopicDetailHost -> if (visible) host.showPlaybackControlsAnimated() else host.hidePlaybackControls()
        }
    }

    private fun openPlayer() {
        // A tap does nothing while there is no item; appContainer throws if PodcastsConfig.init
        // has not run.
        val description = viewModel.uiState.value.metadata?.description ?: return
        startActivity(
            Intent(requireContext(), PodcastsConfig.appContainer().activityClass())
                .putExtra("extra_media_description", description)
        )
    }

    companion object {
        /**
         * The null entry matches a missing playback state, because state?.state is then null.
         */
        private val HIDDEN_STATES = listOf(
            null, PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_ERROR
        )

        fun newInstance() = PodcastMiniPlayerFragment()
    }
}
