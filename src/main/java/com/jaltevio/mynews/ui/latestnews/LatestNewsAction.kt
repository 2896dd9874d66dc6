/*
 * Lists every event the latest-news screen can send. The view model maps each one to the store
 * action of the same name. Only tag and teaser clicks also get a subscription check at that step.
 */
package com.jaltevio.mynews.ui.latestnews

import teaser.TeaserArticleClick

sealed class LatestNewsAction {
    data class CommentsClicked(val teaserArticleClick: TeaserArticleClick) : LatestNewsAction()
    data object Init : LatestNewsAction()
    /**
     * analyticsEvent goes into the store action unchanged, and the view model never reads it.
     */
    data class OpenEdit(val analyticsEvent: Int) : LatestNewsAction()
    data class Refresh(val analyticsEvent: Int) : LatestNewsAction()
    data object ShowContent : LatestNewsAction()
    data class TeaserClicked(val teaserArticleClick: TeaserArticleClick) : LatestNewsAction()
    data object RemoveAdsClicked : LatestNewsAction()
    data class SavedArticleClicked(val teaserArticleClick: TeaserArticleClick) : LatestNewsAction()
    data class TagClicked(val teaserArticleClick: TeaserArticleClick) : LatestNewsAction()
    /**
     * Pause, Resume and Destroy carry no data and become the store actions of the same name.
     */
    data object Pause : LatestNewsAction()
    data object Resume : LatestNewsAction()
    data object Destroy : LatestNewsAction()
}
