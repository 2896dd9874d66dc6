package com.jaltevio.news.repository

import app.domain.repository.ArticleRepository
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.news.local.NewsLocalStore
import javax.inject.Inject
import javax.inject.Singleton
import logging.ErrorLogger
import model.ArticleData
import model.ContentKey

/**
 * The articles whose teasers the local store keeps (TopicRepository.refreshTopic fetches them).
 * Article bodies are not served yet: an article has no contents.
 */
@Singleton
class DefaultArticleRepository @Inject constructor(
    private val store: NewsLocalStore,
) : ArticleRepository {

    override suspend fun getArticles(articleIds: List<String>): List<ArticleUi?> {
        val articles = getAllArticles().associateBy { it.id }
        return articleIds.map { articles[it] }
    }

    override suspend fun fetchArticle(articleId: String): Result<ArticleData, Throwable> =
        getAllArticles().firstOrNull { it.id == articleId }?.let { Ok(ArticleData(it)) }
            ?: Err(NoSuchElementException("No article $articleId"))

    override fun getArticleSync(articleId: String, articleOwnerUrl: String): ArticleUi? =
        allArticles().firstOrNull { it.id == articleId }

    override suspend fun deleteArticles(articleIds: List<String>) {
        store.articleTopicKeys().forEach { key -> store.saveArticles(key, store.articles(key).filterNot { it.id in articleIds }) }
    }

    override suspend fun removeArticle(articleId: String) = deleteArticles(listOf(articleId))

    override suspend fun getArticlesByTopic(topicKey: String): List<ArticleUi?> = store.articles(topicKey)

    override suspend fun trackArticleView(articleId: String, referrer: String) {
        ErrorLogger.debug("Article viewed: $articleId from $referrer")
    }

    override suspend fun getArticleContents(key: ContentKey): List<Content> = emptyList()

    override suspend fun resolveInstagramUrl(key: ContentKey, instagramId: String): String = "https://www.instagram.com/p/$instagramId"

    override suspend fun getAllArticles(): List<ArticleUi> = allArticles()

    override suspend fun getGalleryContent(contentTableId: String): GalleryContent = GalleryContent(emptyList())

    private fun allArticles(): List<ArticleUi> = store.articleTopicKeys().flatMap { store.articles(it) }.distinctBy { it.id }
}
