/*
 * A chosen topic with its position, held as a Long order index.
 */
package model

import com.jaltevio.domain.model.Topic

data class SelectedTopic(val topic: Topic, val orderIndex: Long)
