package app.domain.repository

import com.google.gson.JsonObject
import com.jaltevio.domain.model.ArticleUi

/**
 * saveArticles accepts null entries, matching the nullable lists ArticleRepository.getArticles
 * returns.
 */
interface ArticleMetadataStore {
    /* Get metadata for provided article ID. */
    suspend fun getArticleJson(articleId: String): JsonObject

    /* Save metadata for provided articles. */
    suspend fun saveArticles(articleIdList: List<ArticleUi?>)

    /* Clear all metadata. */
    suspend fun clearAll()
}
