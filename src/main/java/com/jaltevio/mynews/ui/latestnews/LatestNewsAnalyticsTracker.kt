/*
 * Tracks analytics for the latest-news section through one delegate. The factory builds that
 * delegate once, at construction, for the LATEST_NEWS_SECTION screen type. Each override passes
 * its call, with any arguments, straight to the delegate. This class adds only the fixed screen
 * context.
 */
package com.jaltevio.mynews.ui.latestnews

import analytics.AnalyticsScreen
import analytics.ArticleAnalyticsData
import analytics.SectionAnalytics

class LatestNewsAnalyticsTracker(
    private val factory: SectionAnalytics.Factory,
) : SectionAnalytics {

    /**
     * Built eagerly for each tracker instance, so every tracked event from this object is tied to
     * the latest-news section screen.
     */
    private val analytics = factory.create(AnalyticsScreen(AnalyticsScreen.Type.LATEST_NEWS_SECTION))

    override fun trackScreenView() {
        analytics.trackScreenView()
    }

    override fun trackEditClick() {
        analytics.trackEditClick()
    }

    override fun trackRefresh() {
        analytics.trackRefresh()
    }

    override fun trackArticleClick(articleAnalyticsData: ArticleAnalyticsData) {
        analytics.trackArticleClick(articleAnalyticsData)
    }

    override fun trackRemoveAdsClick() {
        analytics.trackRemoveAdsClick()
    }

    override fun trackNoContent() {
        analytics.trackNoContent()
    }
}
