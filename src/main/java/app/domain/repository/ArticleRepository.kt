/*
 * Declares the article operations the domain layer depends on: lookups by id or topic, deletion,
 * view and read tracking, and loading of article, gallery and embed content. Most members suspend,
 * but getArticleSync blocks and is marked for worker threads.
 */
package app.domain.repository

import androidx.annotation.WorkerThread
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import content.ArticleContentRequest
import model.ArticleData
import model.ContentKey
import com.github.michaelbull.result.Result

interface ArticleRepository {
    /**
     * Each element is nullable, so callers must handle a missing article for each id.
     */
    suspend fun getArticles(articleIds: List<String>): List<ArticleUi?>
    /**
     * Failure comes back as the Throwable side of the Result.
     */
    suspend fun fetchArticle(articleId: String): Result<ArticleData, Throwable>
    @WorkerThread
    fun getArticleSync(articleId: String, articleOwnerUrl: String): ArticleUi?
    suspend fun deleteArticles(articleIds: List<String>)
    suspend fun removeArticle(articleId: String)
    suspend fun getArticlesByTopic(topicKey: String): List<ArticleUi?>
    suspend fun trackArticleView(articleId: String, referrer: String)
    suspend fun getArticleContents(key: ContentKey): List<Content>
    suspend fun resolveInstagramUrl(key: ContentKey, instagramId: String): String
    suspend fun getAllArticles(): List<ArticleUi>
    suspend fun getGalleryContent(contentTableId: String): GalleryContent
    suspend fun markArticleRead(id: String)
    suspend fun getArticleContent(request: ArticleContentRequest): List<Content>
}
