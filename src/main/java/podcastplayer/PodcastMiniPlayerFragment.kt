package podcastplayer

import androidx.fragment.app.Fragment

// Borrowed from `podcast` (owner of the mini player): the smallest form that the main screen calls.
class PodcastMiniPlayerFragment : Fragment() {
    fun refreshPlayer() = Unit

    companion object {
        fun newInstance() = PodcastMiniPlayerFragment()
    }
}
