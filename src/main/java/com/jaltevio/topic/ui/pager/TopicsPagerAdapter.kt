package com.jaltevio.topic.ui.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import bd.PodcastFragments
import com.jaltevio.domain.model.Topic
import com.jaltevio.topic.ui.page.TopicFragment

/**
 * One page per topic; item ids are the topic ids, so a page's fragment is tagged
 * "f" + topic id.
 */
class TopicsPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var topics: List<Topic> = emptyList()

    fun setTopics(topics: List<Topic>) {
        if (this.topics == topics) return
        this.topics = topics
        notifyDataSetChanged()
    }

    fun getTopic(position: Int): Topic? = topics.getOrNull(position)

    fun getTopicId(position: Int): Long? = getTopic(position)?.id

    fun getTopicPosition(topicId: Long?): Int = topics.indexOfFirst { it.id == topicId }

    override fun getItemCount(): Int = topics.size

    override fun getItemId(position: Int): Long = topics[position].id

    override fun containsItem(itemId: Long): Boolean = topics.any { it.id == itemId }

    /** A podcast topic's page is the podcast screens. */
    override fun createFragment(position: Int): Fragment =
        topics[position].let { if (it.isPodcast) PodcastFragments.newInstance(it.key) else TopicFragment.newInstance(it.key) }
}
