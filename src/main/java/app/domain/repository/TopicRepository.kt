/*
 * Declares topic operations: observing and changing the user's selected topics, refreshing and
 * syncing topics, reading topic metadata, and loading or saving puzzles. The author and tag
 * helpers and the selection check are synchronous, while lookups and changes suspend.
 */
package app.domain.repository

import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.Topic
import kotlinx.coroutines.flow.Flow
import model.Puzzle
import model.SelectedTopic
import model.TopicsState

interface TopicRepository {
    fun observeSelectedTopics(): Flow<TopicsState>

    fun getAuthorKey(author: Author?): String

    fun getTagLabel(tag: Tag?): String

    suspend fun refreshTopic(topicKey: String, force: Boolean)

    suspend fun getSelectedTopics(): List<SelectedTopic>

    suspend fun getTopic(topicKey: String): Topic?

    suspend fun refreshTopics(forceRefresh: Boolean)

    suspend fun getTopicKeys(): List<String>

    suspend fun getAllTopics(): List<Topic>

    fun isTopicSelected(topicKey: String): Boolean

    /**
     * optOutFromUpdate defaults to false, and orderIndex is a Long that sets where the topic sits
     * among the selected ones.
     */
    suspend fun setTopicSelected(
        topicKey: String,
        isSelected: Boolean,
        orderIndex: Long,
        optOutFromUpdate: Boolean = false
    )

    suspend fun toggleTag(tag: Tag?)

    /**
     * Takes two Int positions, from and to, to reorder topics.
     */
    suspend fun moveTopic(
        from: Int,
        to: Int
    )

    suspend fun refreshUserTopics(force: Boolean)

    /**
     * The result is nullable, so callers must handle a topic with no stored time.
     */
    suspend fun getTopicLastUpdated(topicKey: String): Long?

    suspend fun syncTopics(force: Boolean)

    suspend fun getFollowedTopics(): List<Topic>

    suspend fun getPuzzles(puzzleUrl: String, puzzleKey: String): List<Puzzle?>

    suspend fun savePuzzles(puzzleUrl: String, puzzleKey: String)

    suspend fun updatePremiumItems(premiumItems: List<Pair<String, String>>?)

    suspend fun getLastSyncTime(): Long?
}
