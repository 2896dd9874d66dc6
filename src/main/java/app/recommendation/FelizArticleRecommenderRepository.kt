/*
 * Fetches recommendations for an article URL, maps them to domain articles, sorts them newest
 * first and trims them to the requested count, wrapping the result or any thrown error in an
 * Outcome. The consent flag comes from the consent delegate and decides whether the stored
 * persistent id or a fresh random one is sent.
 */
package app.recommendation

import app.consent.ConsentDelegate
import app.consent.ConsentFlagProvider
import app.data.FelizArticleDataSource
import app.data.PreferencesDataSource
import app.data.RecommendationRequest
import app.domain.model.Article as DomainArticle
import app.domain.repository.DomainFelizArticleRecommenderRepository
import app.util.Failure
import app.util.Outcome
import app.util.Success
import kotlinx.coroutines.flow.first
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class FelizArticleRecommenderRepository(
  private val dataSource: FelizArticleDataSource,
  private val preferencesDataSource: PreferencesDataSource,
  private val consentDelegate: ConsentDelegate
) : DomainFelizArticleRecommenderRepository, ConsentFlagProvider {

  private fun createPersistentId() = UUID.randomUUID().toString()

  private suspend fun getPersistentId(): String {
    val consentGiven = consentFlag.get()
    return when (consentGiven) {
      true -> preferencesDataSource.persistentIdFlow()
        .first().id
      // Without consent a new random UUID is sent each time instead of the stored id.
      false -> createPersistentId()
    }
  }

  override suspend fun getRecommendedArticles(
    articleUrl: String,
    recommendedArticlesCount: Int
  ): Outcome<List<DomainArticle>, Throwable> {
    return try {
      // The second argument is always a fresh UUID; the third depends on consent.
      val request = RecommendationRequest(RecommendationRequest.ArticleUrl(articleUrl), createPersistentId(), getPersistentId())
      val response = dataSource.fetchRecommendations(request)
      val articles = ArticleMapper.map(response)
      val sorted = articles.sortedWith(ArticleRecencyComparator())
      // A count of zero or less returns all sorted articles.
      val result = if (recommendedArticlesCount > 0) sorted.take(recommendedArticlesCount) else sorted
      Success(result)
    } catch (t: Throwable) {
      Failure(t)
    }
  }

  override val consentFlag: AtomicBoolean
    get() {
      return consentDelegate.consentFlag
    }

  /**
   * Compares published at dates, newest first
   */
  private class ArticleRecencyComparator : Comparator<DomainArticle> {
    override fun compare(a: DomainArticle, b: DomainArticle): Int {
      // Swapped arguments give descending order.
      return compareValues(b.publishedAt, a.publishedAt)
    }
  }
}
