/*
 * Serves articles from NewsLocalStore, which keeps teaser lists per topic key and full article
 * JSON per article id. Full articles are read store-first through articleJson. On a miss,
 * articleJson downloads the JSON, stores it and emits its content blocks to
 * RemoteContentProcessor. Lookups across topics go through allArticles, which merges every topic's
 * list.
 */
package com.jaltevio.news.repository

import app.domain.repository.ArticleRepository
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.news.local.NewsLocalStore
import com.jaltevio.news.remote.RemoteService
import content.ArticleContentRequest
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import javax.inject.Singleton
import logging.ErrorLogger
import model.ArticleData
import model.ContentKey
import remotecontent.RemoteContentEvent
import remotecontent.RemoteContentProcessor

/**
 * The articles whose teasers the local store keeps (TopicRepository.refreshTopic fetches them),
 * and each article with its content, read from the news service once and then kept in the store.
 */
@Singleton
class DefaultArticleRepository @Inject constructor(
    private val store: NewsLocalStore,
    private val endpoints: RemoteService.Endpoints,
) : ArticleRepository {

    /**
     * Keeps the order of articleIds, with null where no stored teaser has that id.
     */
    override suspend fun getArticles(articleIds: List<String>): List<ArticleUi?> {
        val articles = getAllArticles().associateBy { it.id }
        return articleIds.map { articles[it] }
    }

    override suspend fun fetchArticle(articleId: String): Result<ArticleData, Throwable> = try {
        val article = ArticleContentMapper.article(articleJson(articleId))
        // isRead comes from the store's read ids at the time of the fetch.
        Ok(ArticleData(article.apply { isRead = articleId in store.readArticleIds() }))
    } catch (e: Exception) {
        // Cancellation is rethrown rather than wrapped in Err, so a cancelled caller stops instead
        // of getting a failure result.
        if (e is CancellationException) throw e
        Err(e)
    }

    override fun getArticleSync(articleId: String, articleOwnerUrl: String): ArticleUi? =
        allArticles().firstOrNull { it.id == articleId }

    /**
     * Rewrites each topic's stored list without the given ids, so an article listed under several
     * topics leaves all of them. The stored full JSON is not touched here.
     */
    override suspend fun deleteArticles(articleIds: List<String>) {
        store.articleTopicKeys().forEach { key -> store.saveArticles(key, store.articles(key).filterNot { it.id in articleIds }) }
    }

    override suspend fun removeArticle(articleId: String) = deleteArticles(listOf(articleId))

    override suspend fun getArticlesByTopic(topicKey: String): List<ArticleUi?> = store.articles(topicKey)

    override suspend fun trackArticleView(articleId: String, referrer: String) {
        ErrorLogger.debug("Article viewed: $articleId from $referrer")
    }

    /**
     * Reads only the store, so an article that was never fetched gives an empty list.
     * getArticleContent, by contrast, downloads it.
     */
    override suspend fun getArticleContents(key: ContentKey): List<Content> =
        store.article(key.articleId)?.let { ArticleContentMapper.content(it) }.orEmpty()

    override suspend fun getArticleContent(request: ArticleContentRequest): List<Content> =
        ArticleContentMapper.content(articleJson(request.articleId))

    override suspend fun markArticleRead(id: String) = store.markRead(id)

    override suspend fun resolveInstagramUrl(key: ContentKey, instagramId: String): String = "https://www.instagram.com/p/$instagramId"

    override suspend fun getAllArticles(): List<ArticleUi> = allArticles()

    /** The first gallery of the article whose id is [contentTableId]. */
    override suspend fun getGalleryContent(contentTableId: String): GalleryContent =
        getArticleContents(ContentKey(contentTableId)).filterIsInstance<GalleryContent>().firstOrNull() ?: GalleryContent(emptyList())

    /** The stored article, else the one the news service sends, which is then stored. */
    private suspend fun articleJson(articleId: String): String =
        store.article(articleId) ?: endpoints.getArticle(articleId).string().also {
            // Only a download reaches this block, so an article served from the store emits no
            // ContentReceived event.
            store.saveArticle(articleId, it)
            RemoteContentProcessor.emit(RemoteContentEvent.ContentReceived(articleId, ArticleContentMapper.content(it)))
        }

    /**
     * distinctBy keeps the first copy of each id, in the order of articleTopicKeys, so an article
     * filed under two topics is listed once.
     */
    private fun allArticles(): List<ArticleUi> = store.articleTopicKeys().flatMap { store.articles(it) }.distinctBy { it.id }
}
