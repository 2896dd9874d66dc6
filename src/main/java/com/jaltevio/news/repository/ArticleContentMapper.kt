/*
 * Parses the news service's article JSON with org.json into domain models. article builds the
 * ArticleUi with its author, tags and the teaser's image and video fields, and content turns the
 * content array into blocks. article calls content on the same JSON to take the first image's URL
 * and, only when the very first block is a video, its subtype. A missing required key makes
 * getString throw JSONException; optional keys fall back to defaults.
 */
package com.jaltevio.news.repository

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.VideoContent
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads an article as the news service sends it: its teaser fields, author and tags, and its
 * content blocks (paragraph, image, gallery, video; other types are left out).
 */
object ArticleContentMapper {

    fun article(json: String): ArticleUi {
        val article = JSONObject(json)
        // Without an author object, author stays null and so does authorName.
        val author = article.optJSONObject("author")?.let { Author(it.getString("key"), it.getString("name")) }
        return ArticleUi(
            id = article.getString("id"),
            title = article.getString("title"),
            url = article.getString("url"),
            isSubscriptionRequired = article.optBoolean("subscription"),
            authorName = author?.name,
            imageUrl = content(json).filterIsInstance<ImageContent>().firstOrNull()?.url,
            videoSubType = (content(json).firstOrNull() as? VideoContent)?.subType,
            author = author,
            tags = article.optJSONArray("tags").objects().map { Tag(it.getString("key"), it.getString("label")) },
            topicKey = article.optString("topic").ifEmpty { null },
        )
    }

    /**
     * Blocks of an unknown type map to null and are dropped by mapNotNull. A video without subType
     * uses its url as subtype, and a missing duration gives 0.
     */
    fun content(json: String): List<Content> = JSONObject(json).optJSONArray("content").objects().mapNotNull { block ->
        when (block.getString("type")) {
            "paragraph" -> ParagraphContent(block.getString("text"))
            "image" -> image(block)
            "gallery" -> GalleryContent(block.optJSONArray("images").objects().map(::image))
            "video" -> VideoContent(block.getString("url"), block.optString("subType", block.getString("url")), block.optInt("duration"))
            else -> null
        }
    }

    private fun image(block: JSONObject) = ImageContent(block.getString("url"), block.optString("caption"))

    /**
     * A missing array reads as empty, so absent content, tags or images give empty lists. Every
     * element must be an object, or getJSONObject throws.
     */
    private fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
}
