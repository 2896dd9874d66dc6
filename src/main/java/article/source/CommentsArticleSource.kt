/*
 * Implements ArticleSource with only the comments API: the site info is just the host, the comment
 * count is the size of the fetched comment list, and each map entry becomes a container.
 */
package article.source

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.runCatching
import com.jaltevio.domain.model.ArticleUi
import comments.CommentsApi
import javax.inject.Inject
import model.ArticleContainer
import model.SiteInfo

/**
 * The article's figures from the comments service beside the news service: its comment count.
 */
class CommentsArticleSource @Inject constructor(private val commentsApi: CommentsApi) : ArticleSource {

    override fun siteInfoFor(host: String) = SiteInfo(host)

    /**
     * Any exception from the call, such as a network failure, comes back as an Err instead of
     * being thrown; the url argument plays no part.
     */
    override suspend fun fetchCommentCount(articleId: String, articleUrl: String): Result<Int, Throwable> =
        runCatching { commentsApi.getComments(articleId).size }

    override suspend fun mapToContainers(
        siteInfo: SiteInfo,
        articleUisToContainerIdsMap: Map<String, ArticleUi>,
        articleUrl: String
    ): List<ArticleContainer> = articleUisToContainerIdsMap.map { (containerId, articleUi) -> ArticleContainer(containerId, articleUi) }
}
