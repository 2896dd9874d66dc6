/*
 * Keeps the news cache in one private SharedPreferences file: topics as one JSON array, each
 * topic's teasers as a JSON array under a per-topic key with its save time, single articles as raw
 * JSON, and sets of read ids, followed tags and followed authors. Readers parse on every call and
 * fall back to empty lists, empty sets or null when nothing was stored. Writers replace the stored
 * value and save with apply.
 */
package com.jaltevio.news.local

import android.content.Context
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * The last topics and teasers fetched from the news service, kept on the device (as JSON in
 * shared preferences) so that they show without network. A topic's order is its place among the
 * user's topics.
 */
@Singleton
class NewsLocalStore @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("news_store", Context.MODE_PRIVATE)

    data class StoredTopic(val topic: Topic, val order: Long)

    /**
     * A stored object missing any of the six fields makes getLong, getString or getBoolean throw
     * JSONException.
     */
    fun topics(): List<StoredTopic> = array(TOPICS).objects().map {
        StoredTopic(
            Topic(it.getLong("id"), it.getString("key"), it.getString("name"), it.getBoolean("podcast"), it.getBoolean("selected")),
            it.getLong("order"),
        )
    }

    fun saveTopics(topics: List<StoredTopic>) {
        val json = JSONArray()
        topics.forEach { (topic, order) ->
            json.put(
                JSONObject().put("id", topic.id).put("key", topic.key).put("name", topic.name)
                    .put("podcast", topic.isPodcast).put("selected", topic.isSelected).put("order", order)
            )
        }
        prefs.edit().putString(TOPICS, json.toString()).apply()
    }

    fun articles(topicKey: String): List<ArticleUi> = array(ARTICLES + topicKey).objects().map {
        ArticleUi(it.getString("id"), it.getString("title"), it.getString("url"), it.getBoolean("subscription"))
    }

    fun saveArticles(topicKey: String, articles: List<ArticleUi>) {
        val json = JSONArray()
        articles.forEach {
            json.put(JSONObject().put("id", it.id).put("title", it.title).put("url", it.url).put("subscription", it.isSubscriptionRequired))
        }
        // The articles and their save time go in one edit, so they are replaced together. The time
        // is in wall-clock milliseconds.
        prefs.edit().putString(ARTICLES + topicKey, json.toString()).putLong(UPDATED + topicKey, System.currentTimeMillis()).apply()
    }

    /**
     * The single-article prefix "article_" does not match "articles_", so stored articles are not
     * taken for topics. For example, "articles_sport" yields "sport".
     */
    fun articleTopicKeys(): List<String> = prefs.all.keys.filter { it.startsWith(ARTICLES) }.map { it.removePrefix(ARTICLES) }

    /**
     * Zero means never saved, so it and a missing key both give null.
     */
    fun topicUpdated(topicKey: String): Long? = prefs.getLong(UPDATED + topicKey, 0L).takeIf { it > 0 }

    /**
     * Setting null stores 0, which reads back as null, as does any stored value that is not above
     * 0.
     */
    var lastSyncTime: Long?
        get() = prefs.getLong(LAST_SYNC, 0L).takeIf { it > 0 }
        set(value) = prefs.edit().putLong(LAST_SYNC, value ?: 0L).apply()

    var followedTags: Set<String>
        get() = prefs.getStringSet(FOLLOWED_TAGS, emptySet()).orEmpty()
        set(value) = prefs.edit().putStringSet(FOLLOWED_TAGS, value).apply()

    /** An article as the news service sent it (JSON), or null when it was never read. */
    fun article(articleId: String): String? = prefs.getString(ARTICLE + articleId, null)

    fun saveArticle(articleId: String, json: String) = prefs.edit().putString(ARTICLE + articleId, json).apply()

    fun readArticleIds(): Set<String> = prefs.getStringSet(READ, emptySet()).orEmpty()

    /**
     * Writes a new set made from the stored one plus the id; an id that was already read leaves
     * the set as it was.
     */
    fun markRead(articleId: String) = prefs.edit().putStringSet(READ, readArticleIds() + articleId).apply()

    var followedAuthors: Set<String>
        get() = prefs.getStringSet(FOLLOWED_AUTHORS, emptySet()).orEmpty()
        set(value) = prefs.edit().putStringSet(FOLLOWED_AUTHORS, value).apply()

    private fun array(key: String) = JSONArray(prefs.getString(key, null) ?: "[]")

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private companion object {
        const val TOPICS = "topics"
        const val ARTICLES = "articles_"
        const val ARTICLE = "article_"
        const val READ = "read_articles"
        const val UPDATED = "updated_"
        const val LAST_SYNC = "last_sync"
        const val FOLLOWED_TAGS = "followed_tags"
        const val FOLLOWED_AUTHORS = "followed_authors"
    }
}
