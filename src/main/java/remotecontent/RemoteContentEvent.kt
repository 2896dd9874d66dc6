package remotecontent

import com.jaltevio.domain.model.content.Content

/**
 * What the remote content processor reports: an article's content received from the news service
 * (null when it could not be read), and clicks on content that the service placed.
 */
sealed class RemoteContentEvent {
    data class ContentReceived(val key: String, val content: List<Content>?) : RemoteContentEvent()
    data class PlacementClicked(val placement: Placement) : RemoteContentEvent()
    data class RecommendedArticleClicked(val placement: Placement, val articleId: String, val position: Int) : RemoteContentEvent()

    enum class Placement { TOPIC_RECOMMENDATION_PLACEMENT }
}
