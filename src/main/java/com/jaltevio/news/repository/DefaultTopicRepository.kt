/*
 * Keeps the topic list and each topic's teasers in NewsLocalStore, and mirrors the selected topics
 * into a StateFlow. Every change to the topic list goes through save. save writes the store, then
 * republishes the selected topics, sorted by their order, from the same list. refreshTopics merges
 * the service's topic list with the stored one; refreshTopic replaces one topic's teasers.
 */
package com.jaltevio.news.repository

import app.domain.repository.TopicRepository
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.Topic
import com.jaltevio.news.local.NewsLocalStore
import com.jaltevio.news.local.NewsLocalStore.StoredTopic
import com.jaltevio.news.remote.RemoteService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import model.Puzzle
import model.SelectedTopic
import model.TopicsState

/**
 * Topics and their teasers from the news service, kept in the local store: reads come from the
 * store, refreshes fetch from the service into it. A fetch keeps the user's own selection of the
 * topics it already knows; new topics come selected as the service suggests.
 */
@Singleton
class DefaultTopicRepository @Inject constructor(
    private val endpoints: RemoteService.Endpoints,
    private val store: NewsLocalStore,
) : TopicRepository {

    /**
     * Seeded from the store when the singleton is built; after that, only save updates it.
     */
    private val selectedTopics = MutableStateFlow(TopicsState(selected()))

    override fun observeSelectedTopics(): Flow<TopicsState> = selectedTopics

    override fun getAuthorKey(author: Author?): String = author?.key.orEmpty()

    override fun getTagLabel(tag: Tag?): String = tag?.label.orEmpty()

    override suspend fun refreshTopic(topicKey: String, force: Boolean) {
        // Replaces the whole stored list for this topic with the service's teasers, in the order
        // they were sent.
        val articles = endpoints.getArticles(topicKey).map { ArticleUi(it.id, it.title, it.url, it.subscription) }
        store.saveArticles(topicKey, articles)
    }

    override suspend fun getSelectedTopics(): List<SelectedTopic> =
        store.topics().selectedInOrder().map { SelectedTopic(it.topic, it.order) }

    override suspend fun getTopic(topicKey: String): Topic? {
        // A key missing from the store triggers one topic refresh. If the service does not list
        // the key either, the result is null.
        if (store.topics().none { it.topic.key == topicKey }) refreshTopics(false)
        return store.topics().firstOrNull { it.topic.key == topicKey }?.topic
    }

    /**
     * Topics already stored keep their selection and order but take the service's id, name and
     * podcast flag. New topics take the service's selected flag, and their position in its list
     * becomes their order. Stored topics the service no longer lists are dropped, since the saved
     * list is built from the response. Example: stored A (order 5, selected) and service list [B,
     * A] give A selected at order 5 and B at order 0.
     */
    override suspend fun refreshTopics(forceRefresh: Boolean) {
        val known = store.topics().associateBy { it.topic.key }
        val topics = endpoints.getTopics().mapIndexed { index, dto ->
            known[dto.key]?.let { StoredTopic(it.topic.copy(id = dto.id, name = dto.name, isPodcast = dto.podcast), it.order) }
                ?: StoredTopic(Topic(dto.id, dto.key, dto.name, dto.podcast, dto.selected), index.toLong())
        }
        store.lastSyncTime = System.currentTimeMillis()
        save(topics)
    }

    override suspend fun getTopicKeys(): List<String> = store.topics().map { it.topic.key }

    override suspend fun getAllTopics(): List<Topic> = store.topics().map { it.topic }

    override fun isTopicSelected(topicKey: String): Boolean = store.topics().any { it.topic.key == topicKey && it.topic.isSelected }

    /**
     * Only the matching topic changes: it gets the new selection, and orderIndex becomes its
     * order. All other topics keep theirs.
     */
    override suspend fun setTopicSelected(topicKey: String, isSelected: Boolean, orderIndex: Long, optOutFromUpdate: Boolean) {
        save(store.topics().map {
            if (it.topic.key == topicKey) StoredTopic(it.topic.copy(isSelected = isSelected), orderIndex) else it
        })
    }

    override suspend fun toggleTag(tag: Tag?) {
        // A null tag changes nothing. Otherwise the key is removed if already followed and added
        // if not.
        val key = tag?.key ?: return
        val tags = store.followedTags
        store.followedTags = if (key in tags) tags - key else tags + key
    }

    /**
     * from and to count selected topics only, in their order. Example: selected A, B, C at orders
     * 0, 1, 2 and moveTopic(0, 2) give B, C, A at orders 0, 1, 2. Unselected topics keep their
     * order. An index outside the selected list throws IndexOutOfBoundsException.
     */
    override suspend fun moveTopic(from: Int, to: Int) {
        val topics = store.topics()
        val selected = topics.selectedInOrder().map { it.topic.key }.toMutableList()
        selected.add(to, selected.removeAt(from))
        save(topics.map { stored ->
            val index = selected.indexOf(stored.topic.key)
            if (index < 0) stored else stored.copy(order = index.toLong())
        })
    }

    override suspend fun refreshUserTopics(force: Boolean) = refreshTopics(force)

    override suspend fun getTopicLastUpdated(topicKey: String): Long? = store.topicUpdated(topicKey)

    override suspend fun syncTopics(force: Boolean) = refreshTopics(force)

    override suspend fun getFollowedTopics(): List<Topic> = selected()

    // The news service serves no puzzles.
    override suspend fun getPuzzles(puzzleUrl: String, puzzleKey: String): List<Puzzle?> = emptyList()

    override suspend fun savePuzzles(puzzleUrl: String, puzzleKey: String) = Unit

    // Nothing in the local store is premium-only.
    override suspend fun updatePremiumItems(premiumItems: List<Pair<String, String>>?) = Unit

    override suspend fun getLastSyncTime(): Long? = store.lastSyncTime

    /**
     * Defaults to a fresh read of the store, but save passes in the list it has just written.
     */
    private fun selected(topics: List<StoredTopic> = store.topics()): List<Topic> = topics.selectedInOrder().map { it.topic }

    /** The user's topics, in their order. */
    private fun List<StoredTopic>.selectedInOrder(): List<StoredTopic> = filter { it.topic.isSelected }.sortedBy { it.order }

    /**
     * Writes the store first, then the flow, so a collector reacting to the new state reads the
     * same topics from the store.
     */
    private fun save(topics: List<StoredTopic>) {
        store.saveTopics(topics)
        selectedTopics.value = TopicsState(selected(topics))
    }
}
