package model

import com.jaltevio.domain.model.Topic

/**
 * The user's selected topics, in their order.
 */
data class TopicsState(val topics: List<Topic>)
