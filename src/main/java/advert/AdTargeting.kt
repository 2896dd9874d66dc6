package advert

import com.google.gson.JsonObject

/**
 * Where an advert goes in an article, with what it is targeted by.
 */
sealed class AdTargeting {
    abstract val allTags: String
    abstract val articleId: String
    abstract val mantisData: JsonObject
    abstract val index: Int

    data class Top(override val allTags: String, override val articleId: String, override val mantisData: JsonObject, override val index: Int) : AdTargeting()

    data class InArticle(override val allTags: String, override val articleId: String, override val mantisData: JsonObject, override val index: Int) : AdTargeting()
}
