package topic

import androidx.fragment.app.Fragment

// Borrowed from `topics` (owner of the topic fragment): the smallest form that the main screen calls.
open class TopicFragment : Fragment() {
    fun currentTopicKey(): String? = null
}
