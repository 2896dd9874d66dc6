/*
 * A ListAdapter that binds each teaser's title and turns taps, long taps and share taps into
 * TopicEvents. DIFF tells rows apart by article id, so a changed teaser with the same id is
 * rebound in place rather than replaced.
 */
package com.jaltevio.topic.ui.page

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.topic.databinding.ItemTopicTeaserBinding

/**
 * The teasers of a topic page; taps, long taps and share taps go to onEvent.
 */
class TeaserAdapter(private val onEvent: (TopicEvent) -> Unit) :
    ListAdapter<TeaserItem, TeaserAdapter.TeaserViewHolder>(DIFF) {

    class TeaserViewHolder(val binding: ItemTopicTeaserBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeaserViewHolder {
        val holder = TeaserViewHolder(ItemTopicTeaserBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        /**
         * Listeners are set once per holder and look up the row at tap time, so a recycled holder
         * reports its current teaser.
         */
        holder.binding.root.setOnClickListener { itemAt(holder)?.let { onEvent(TopicEvent.TeaserClicked(it)) } }
        holder.binding.root.setOnLongClickListener {
            // The long tap is consumed only when a teaser was found.
            itemAt(holder)?.let { onEvent(TopicEvent.TeaserLongClicked(it)) } != null
        }
        holder.binding.btnTeaserShare.setOnClickListener { itemAt(holder)?.let { onEvent(TopicEvent.ShareClicked(it)) } }
        return holder
    }

    override fun onBindViewHolder(holder: TeaserViewHolder, position: Int) {
        holder.binding.tvTeaserTitle.text = getItem(position).article.title
    }

    /**
     * NO_POSITION, as during a removal animation, gives null, and the tap is ignored.
     */
    private fun itemAt(holder: TeaserViewHolder): TeaserItem? =
        holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<TeaserItem>() {
            override fun areItemsTheSame(oldItem: TeaserItem, newItem: TeaserItem) = oldItem.article.id == newItem.article.id
            // TeaserItem is a data class, so this compares its article.
            override fun areContentsTheSame(oldItem: TeaserItem, newItem: TeaserItem) = oldItem == newItem
        }
    }
}
