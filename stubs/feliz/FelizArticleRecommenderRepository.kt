// Stand-in for the article recommender service, which cannot be reached here: it recommends the
// newest other articles that the app has read from the news service, those of the same section
// first.
package feliz

import app.domain.repository.ArticleRepository
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.runCatching
import com.jaltevio.domain.model.ArticleUi
import javax.inject.Inject

class FelizArticleRecommenderRepository @Inject constructor(private val articleRepository: ArticleRepository) {
    suspend fun getRecommendations(articleUrl: String, count: Int): Result<List<ArticleUi>, Throwable> = runCatching {
        val section = section(articleUrl)
        articleRepository.getAllArticles()
            .filter { it.url != articleUrl }
            .sortedByDescending { section(it.url) == section }
            .take(count)
    }

    private fun section(url: String) = url.substringAfter("://").split('/').getOrNull(1)
}
