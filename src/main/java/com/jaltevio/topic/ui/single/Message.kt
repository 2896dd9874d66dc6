/*
 * Executor results; the reducer puts either topic into State.
 */
package com.jaltevio.topic.ui.single

import com.jaltevio.domain.model.Topic

internal sealed class Message {
    data class TopicLoaded(val topic: Topic) : Message()
    data class TopicUpdated(val topic: Topic) : Message()
}
