package bd

import androidx.fragment.app.Fragment

// A podcast topic's page. The podcast episode screens are not in this build yet, so it is an empty page.
object PodcastFragments {
    fun newInstance(topicKey: String): Fragment = Fragment()
}
