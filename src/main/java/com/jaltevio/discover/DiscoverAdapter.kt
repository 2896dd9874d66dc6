/*
 * Shows Discover topics as rows and reports taps through one click subject: subscribers use
 * events(), submit swaps the list and redraws, and dispose completes the stream. Each bind sets
 * fresh listeners holding that row's topic, so a click carries the topic last bound to the row.
 */
package com.jaltevio.discover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import discoverdata.ContentItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The Discover list: a row per topic, with its image and name (a tap opens the topic) and a
 * button that adds or removes it.
 */
class DiscoverAdapter : RecyclerView.Adapter<DiscoverAdapter.TopicViewHolder>() {

    sealed class Click {
        abstract val topic: ContentItem.Topic

        /**
         * Open comes from a tap on the row, Toggle from its button.
         */
        data class Open(override val topic: ContentItem.Topic) : Click()
        data class Toggle(override val topic: ContentItem.Topic) : Click()
    }

    private val clicks = PublishSubject.create<Click>()
    /**
     * Typed as ContentItem, but every item must be a Topic, since binding casts each one.
     */
    private var items: List<ContentItem> = emptyList()

    fun events(): Observable<Click> = clicks

    fun submit(content: List<ContentItem>) {
        items = content
        // Redraws every row, with no diff of the old and new lists.
        notifyDataSetChanged()
    }

    /** Ends the click stream of this adapter's subscribers. */
    fun dispose() {
        // A completed subject ignores later onNext calls, so clicks after this reach nobody.
        clicks.onComplete()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TopicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discover_topic, parent, false))

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(items[position] as ContentItem.Topic)
    }

    inner class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.ivDiscoverTopic)!!
        private val name = view.findViewById<TextView>(R.id.tvDiscoverTopic)!!
        private val toggle = view.findViewById<ImageButton>(R.id.btnDiscoverTopic)!!

        fun bind(topic: ContentItem.Topic) {
            name.text = topic.name
            Glide.with(image).load(topic.image).placeholder(R.drawable.placeholder_teaser).into(image)
            // Icon and description both follow isAdded, so the button reads as remove for an added
            // topic.
            toggle.setImageResource(if (topic.isAdded) R.drawable.ic_topic_added else R.drawable.ic_add_topic)
            toggle.contentDescription = itemView.context.getString(
                if (topic.isAdded) R.string.discover_remove_topic else R.string.discover_add_topic,
            )
            itemView.setOnClickListener { clicks.onNext(Click.Open(topic)) }
            toggle.setOnClickListener { clicks.onNext(Click.Toggle(topic)) }
        }
    }
}
