package bd

import androidx.fragment.app.Fragment

// Borrowed (owner: podcast): a podcast topic's page.
object PodcastFragments {
    fun newInstance(topicKey: String): Fragment = Fragment()
}
