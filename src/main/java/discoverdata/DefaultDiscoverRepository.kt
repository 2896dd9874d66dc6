/*
 * Fetches the Discover topics through a Retrofit API built on the news endpoint. Each topic is
 * marked added when the TopicRepository holds it as selected, and toggling flips that selection in
 * the same repository. Both calls run suspend code inside rxSingle, so the work starts on
 * subscription and a failure arrives as the Single's error.
 */
package discoverdata

import android.content.res.Configuration
import app.domain.repository.TopicRepository
import appinfo.AppInfo
import com.jaltevio.news.remote.RemoteService
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import okhttp3.OkHttpClient
import retrofit2.http.GET

/**
 * The Discover list served beside the news (`GET discover`), each topic marked added when it is
 * among the user's topics of the [TopicRepository], which also records a toggle.
 */
class DefaultDiscoverRepository @Inject constructor(
    private val topicRepository: TopicRepository,
    okHttpClient: OkHttpClient,
    appInfo: AppInfo,
) : DiscoverRepository {

    interface DiscoverApi {
        @GET("discover")
        suspend fun getDiscover(): List<DiscoverTopicDto>
    }

    data class DiscoverTopicDto(val key: String, val name: String, val image: String? = null)

    private val baseUrl = appInfo.newsEndpoint
    private val api = RemoteService.retrofit(okHttpClient, baseUrl).create(DiscoverApi::class.java)

    override fun content(config: Configuration): Single<List<ContentItem>> = rxSingle {
        // Image paths are prefixed with the base url, and a missing image stays null. A topic the
        // repository doesn't know counts as not added.
        api.getDiscover().map { dto ->
            ContentItem.Topic(dto.key, dto.name, dto.image?.let { baseUrl + it }, topicRepository.getTopic(dto.key)?.isSelected == true)
        }
    }

    override fun toggleTopic(topic: ContentItem.Topic): Single<ContentItem.Topic> = rxSingle {
        val added = !topicRepository.isTopicSelected(topic.key)
        // The third argument is the number of topics selected before this change, read after
        // computing the new state.
        topicRepository.setTopicSelected(topic.key, added, topicRepository.getSelectedTopics().size.toLong())
        // Only isAdded changes; key, name and image are kept.
        topic.copy(isAdded = added)
    }
}
