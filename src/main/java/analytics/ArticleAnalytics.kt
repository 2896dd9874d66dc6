package analytics

import javax.inject.Inject

/**
 * What the reader does on an article. No analytics service is wired in, so the events go to the
 * app's screen tracking (its log).
 */
class ArticleAnalytics @Inject constructor(private val analyticsRepository: AnalyticsRepository) {
    fun trackCommentsClicked() = track("comments_clicked")
    fun trackShare() = track("share")
    fun trackSaveClicked() = track("save_clicked")
    fun trackInFeedPlacementClicked() = track("in_feed_placement_clicked")
    fun trackPlacementViewed() = track("placement_viewed")
    fun trackMeteredPaywall() = track("metered_paywall")
    fun trackSoftPaywall() = track("soft_paywall")
    fun trackArticlePaused() = track("article_paused")
    fun trackArticleResumed() = track("article_resumed")
    fun trackArticleView() = track("article_view")
    fun trackTextToSpeechClicked() = track("text_to_speech_clicked")
    fun trackArticleUnsaved() = track("article_unsaved")
    fun trackArticleSaved() = track("article_saved")
    fun trackScroll(scrollPercentage: ScrollPercentage) = track("scroll_${scrollPercentage.percentage}")

    fun trackScreen(screen: String) = analyticsRepository.trackScreen(screen)

    private fun track(event: String) = analyticsRepository.trackScreen("article/$event")
}
