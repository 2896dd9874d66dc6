package topicstate

import androidx.lifecycle.ViewModel

/**
 * Activity-scoped holder of the topic the pager showed last, so a recreated pager opens it again.
 */
class TopicIdViewModel : ViewModel() {
    var currentTopicId: Long? = null
}
