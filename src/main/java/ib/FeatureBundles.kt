/*
 * Packs a topic's key, or null without a topic, into arguments.
 */
package ib

import android.os.Bundle
import androidx.core.os.bundleOf
import com.jaltevio.domain.model.Topic

object FeatureBundles {
    const val TOPIC_KEY = "topic_key"

    fun create(topic: Topic?): Bundle = bundleOf(TOPIC_KEY to topic?.key)
}
