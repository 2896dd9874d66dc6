/*
 * Turns each recommendation response item into a domain article, copying fields one to one and
 * converting the publish time.
 */
package app.recommendation

import app.data.RecommendationResponse
import app.domain.model.Article as DomainArticle
import java.time.LocalDateTime
import java.time.ZoneOffset

object ArticleMapper {

  fun map(response: RecommendationResponse): List<DomainArticle> {
    return toArticles(response)
  }

  private fun toArticles(response: RecommendationResponse): List<DomainArticle> {
    return response.result.items.map { item ->
      DomainArticle(
        id = item.id,
        isPremium = item.isPremium,
        author = DomainArticle.Author(item.author.name, item.author.username, item.author.avatarUrl),
        headline = item.headline,
        priority = item.priority,
        url = item.url,
        publishedAt = if (item.publishedAtMillis > 0) {
          // Milliseconds are divided down to whole seconds and read as UTC, so 1500 becomes one
          // second past the epoch.
          LocalDateTime.ofEpochSecond(item.publishedAtMillis / 1000, 0, ZoneOffset.UTC)
        } else {
          // Zero or negative times become LocalDateTime.MIN, which the newest-first sort puts
          // last.
          LocalDateTime.MIN
        },
        thumbnailUrl = item.thumbnailUrl,
        shortDescription = item.shortDescription,
        canonicalUrl = item.canonicalUrl,
        tags = item.tags
      )
    }
  }
}
