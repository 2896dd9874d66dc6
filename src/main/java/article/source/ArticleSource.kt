/*
 * Declares how article data is obtained: site info for a host, a comment count returned as a
 * Result instead of thrown, and mapping of UI models into containers.
 */
package article.source

import com.jaltevio.domain.model.ArticleUi
import model.ArticleContainer
import model.SiteInfo
import com.github.michaelbull.result.Result

interface ArticleSource {
    fun siteInfoFor(host: String): SiteInfo

    suspend fun fetchCommentCount(articleId: String, articleUrl: String): Result<Int, Throwable>

    suspend fun mapToContainers(
        siteInfo: SiteInfo,
        articleUisToContainerIdsMap: Map<String, ArticleUi>,
        articleUrl: String
    ): List<ArticleContainer>
}
