/*
 * Defines every UI action the home feed screen can emit. HomeFeedViewModel.mapAction turns each
 * one into a HomeFeedStore.Intent. Lifecycle and refresh actions carry no data. Click actions wrap
 * the TeaserArticleClick that was clicked, and the view model adds a paywall flag to some of them.
 * The remaining actions carry the topic, article, placement or sign-in data the store needs.
 */
package com.jaltevio.topic.ui.homefeed

import feed.InFeedPlacementType
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.SsoEventOrigin
import teaser.TeaserArticleClick

sealed class HomeFeedEvent {
    data object Resume : HomeFeedEvent()
    data object Pause : HomeFeedEvent()
    data object Refresh : HomeFeedEvent()
    /**
     * The article flag read from this click decides whether the mapped intent asks for a paywall.
     */
    data class TeaserClicked(val teaserArticleClick: TeaserArticleClick) :
        HomeFeedEvent()
    data class SavedArticleClicked(val teaserArticleClick: TeaserArticleClick) : HomeFeedEvent()
    data class TagClicked(val teaserArticleClick: TeaserArticleClick) : HomeFeedEvent()
    data class CommentsClicked(val teaserArticleClick: TeaserArticleClick) : HomeFeedEvent()
    data object RemoveAdsClicked : HomeFeedEvent()
    /**
     * The position is passed on unchanged, together with the topic key and name.
     */
    data class ContinueToTopicClicked(
        val topicKey: String,
        val topicName: String,
        val position: Int
    ) : HomeFeedEvent()
    data class TrackHeaderDisplayed(val topicKey: String) : HomeFeedEvent()
    data class RequestMantisData(val articles: List<ArticleUi>) : HomeFeedEvent()
    data class InFeedPlacementDismissed(val type: InFeedPlacementType) : HomeFeedEvent()
    data class OpenAuthFlow(val ssoEventOrigin: SsoEventOrigin) : HomeFeedEvent()
}
