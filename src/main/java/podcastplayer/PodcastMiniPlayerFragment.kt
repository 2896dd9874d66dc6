package podcastplayer

import androidx.fragment.app.Fragment

// Borrowed (owner: podcast): the members the single-topic screen calls.
class PodcastMiniPlayerFragment : Fragment() {
    fun refresh() = Unit

    companion object {
        fun newInstance() = PodcastMiniPlayerFragment()
    }
}
