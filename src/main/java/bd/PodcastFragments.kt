/*
 * Makes the podcast topic page: a Hilt fragment whose view is a ComposeView showing the top-level
 * podcast screen, with the topic key passed in as an argument.
 */
package bd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import ui.podcasts.PodcastsTopLevelScreen

/** A podcast topic's page: the podcast screens. */
object PodcastFragments {
    fun newInstance(topicKey: String): Fragment = PodcastsFragment().apply { arguments = bundleOf(TOPIC_KEY to topicKey) }

    const val TOPIC_KEY = "topic_key"
}

@AndroidEntryPoint(Fragment::class)
class PodcastsFragment : Hilt_PodcastsFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, so it
            // is built again each time the view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { PodcastsTopLevelScreen() }
        }
}
