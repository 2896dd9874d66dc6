package topichost

import com.jaltevio.domain.model.ArticleUi

/**
 * What the screen hosting topic lists does for them: refreshing, opening articles and topics, the
 * account and the podcast mini player.
 */
interface TopicDetailHost {
    fun onRefresh()

    fun openArticle(articleId: String)

    fun openArticle(articleUi: ArticleUi)

    fun openTopic(topicKey: String, activityTitle: String)

    fun resetAccount()

    fun refreshAccount()

    fun refreshPodcastPlayer()

    fun showPlaybackControlsAnimated()

    fun showPlaybackControlsInstantly()

    fun hidePlaybackControls()
}
