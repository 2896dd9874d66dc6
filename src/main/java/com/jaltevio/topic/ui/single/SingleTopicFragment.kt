/*
 * Renders the single-topic state and labels. A loaded topic becomes the activity title, and
 * TopicNotFound shows a short snackbar.
 */
package com.jaltevio.topic.ui.single

import androidx.fragment.app.Fragment
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.topic.R
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The single-topic screen as a fragment: the activity's title is the topic's name.
 */
internal class SingleTopicFragment : Fragment(), ViewRenderer<SingleTopicStore.State> {
    /**
     * One extra buffer slot lets a non-suspending emit hand over an event while a collector is
     * busy.
     */
    val events = MutableSharedFlow<SingleTopicEvent>(extraBufferCapacity = 1)

    override fun render(model: SingleTopicStore.State) {
        model.topic?.let { activity?.title = it.name }
    }

    fun showEffect(label: SingleTopicStore.Label) {
        // Other labels, such as NotLoggedIn and LoginRequired, are ignored here.
        if (label == SingleTopicStore.Label.TopicNotFound) {
            Snackbar.make(requireView(), R.string.snackbar_topic_loading_error, Snackbar.LENGTH_SHORT).show()
        }
    }
}
