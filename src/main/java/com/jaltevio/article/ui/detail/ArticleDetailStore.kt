/*
 * Defines the MVIKotlin contract of one article screen. Intents come from the view, the
 * bootstrapper's LoadArticle action starts loading, ArticleDetailMessage values carry what changes
 * State, and Labels are one-off effects the view acts on through handleLabel. Start carries the
 * article, topic and metered flag, Loaded carries the content, lock and placement flags, and Empty
 * stands for an article with no content. toContentRequest turns an article and a topic into the
 * request for its content.
 */
package com.jaltevio.article.ui.detail

import advert.Advert
import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.article.ui.detail.ArticleDetailStore.Intent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Label
import com.jaltevio.article.ui.detail.ArticleDetailStore.State
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.util.SubscriptionTrigger
import content.ContentType
import event.AppEvent
import paywall.PaywallState
import paywall.PaywallType
import softnag.SoftNagState
import texttospeech.TextToSpeechState

/**
 * The store of one article's screen (ArticleDetailExecutor does its work).
 */
interface ArticleDetailStore : Store<Intent, State, Label> {

    /** Turns the remote content processor's events for this article into intents. */
    fun listenToRemoteContentProcessor()

    /**
     * Inputs from the view, handled by the executor; the data classes carry what the handler
     * needs, such as the tapped author, tag or subscription trigger.
     */
    sealed class Intent {
        data class Resume(val shouldDisplayBlurredBackground: Boolean, val isNewsDigestArticle: Boolean) : Intent()
        // Pause reports how far the reader got and whether the activity is still resumed at that
        // moment.
        data class Pause(val percentageViewed: Int, val isActivityResumed: Boolean) : Intent()
        data object ActivityResumed : Intent()
        data object LoadTaboola : Intent()
        data class LoadAds(val currentTopicAdId: String?) : Intent()
        data class AuthorClicked(val author: Author) : Intent()
        data class GalleryClicked(val content: GalleryContent) : Intent()
        // Both video intents accept a null content.
        data class JwVideoClicked(val content: Content?) : Intent()
        data class YoutubeVideoClicked(val content: Content?) : Intent()
        data object LeadMediaClicked : Intent()
        data object PrimaryTagClicked : Intent()
        data class TagClicked(val tag: Tag) : Intent()
        data object CommentsClicked : Intent()
        data class SubscribeClicked(val trigger: SubscriptionTrigger) : Intent()
        data object RefreshContent : Intent()
        data object TextToSpeechClicked : Intent()
        // ShareClicked brings the two strings the share needs; the finished platform intent comes
        // back as Label.Share.
        data class ShareClicked(val shareArticleTitleString: String, val shareIdTypeString: String) : Intent()
        // These two carry an article id, so an event can be checked against this store's own
        // article.
        data class RemoteProcessorDone(val articleId: String, val isParsingError: Boolean) : Intent()
        data class TextToSpeechRefresh(val articleId: String, val textToSpeechState: TextToSpeechState) : Intent()
        data object SaveClicked : Intent()
        data class ImageClicked(val image: ImageContent) : Intent()
        data class LoginClicked(val ssoEventOrigin: SsoEventOrigin) : Intent()
        data object CheckPaywall : Intent()
        data class ScrollChanged(val percentageViewed: Int) : Intent()
        data class PaywallDisplayed(val paywallType: PaywallType) : Intent()
        data class SendEvent(val event: AppEvent) : Intent()
        data object PlacementsVisible : Intent()
        data object PrimaryTagPlacementClicked : Intent()
        data object PrimaryTagPlacementClosed : Intent()
        data object InFeedPlacementClicked : Intent()
        data object SecondaryPlacementClicked : Intent()
        data object PlacementViewed : Intent()
    }

    /**
     * [content] is null until it has loaded; [isEmpty] tells that the article has none.
     */
    data class State(
        val articleUi: ArticleUi,
        val topicKey: String,
        val content: List<Content>? = null,
        val isContentLoaded: Boolean = false,
        val isEmpty: Boolean = false,
        val isLocked: Boolean = false,
        val meteredEnabled: Boolean = false,
        val primaryTagPlacementShown: Boolean = false,
        val inFeedPlacementShown: Boolean = false,
    )

    /**
     * One-off effects for the view; MVIKotlin does not keep labels in State, so a view that
     * subscribes after a label is published does not receive it.
     */
    sealed class Label {
        data class OpenGallery(val content: GalleryContent) : Label()
        data class OpenComments(val articleUi: ArticleUi) : Label()
        data class OpenInFeedPlacement(val url: String) : Label()
        data class OpenSecondaryPlacement(val url: String) : Label()
        data class OpenTopic(val topicKey: String, val name: String) : Label()
        data class OpenImage(val image: ImageContent) : Label()
        data class PlayVideo(val articleUi: ArticleUi, val contentType: ContentType, val content: Content) : Label()
        /**
         * The platform Intent is written in full because Intent in this file names the store's own
         * sealed class.
         */
        data class Share(val intent: android.content.Intent) : Label()
        data class Login(val email: String) : Label()
        data class SsoLogin(val origin: SsoEventOrigin) : Label()
        data class Subscribe(val trigger: SubscriptionTrigger) : Label()
        data object PaywallShown : Label()
        data class UpdatePaywall(val state: PaywallState, val remaining: Int?) : Label()
        data class SoftNag(val state: SoftNagState.Show) : Label()
        data object SubscriptionActivated : Label()
        data object UnlimitedArticles : Label()
        data class TopAdLoaded(val advert: Advert) : Label()
        data class AdLoaded(val advert: Advert, val contentType: Int) : Label()
        data object Taboola : Label()
        data object ShowPrimaryTagPlacement : Label()
        data object ShowInFeedPlacement : Label()
        data object PrimaryTagFollowed : Label()
        data class BlurredBackground(val url: String) : Label()
        data class ArticleResumed(val articleUi: ArticleUi) : Label()
        data object SavedRemoved : Label()
        data object SavedAdded : Label()
    }
}

/** What the store's bootstrapper dispatches. */
sealed class ArticleDetailAction {
    /**
     * topicKey may be null here, but Start and State hold a non-null one, so the executor must
     * settle it before sending Start.
     */
    data class LoadArticle(val articleUi: ArticleUi, val topicKey: String?) : ArticleDetailAction()
}

/**
 * Messages from the executor to the reducer, which in MVIKotlin is the only path by which State
 * changes.
 */
sealed class ArticleDetailMessage {
    data class Start(val articleUi: ArticleUi, val topicKey: String, val meteredEnabled: Boolean) : ArticleDetailMessage()
    /**
     * Loaded carries the content together with its lock and placement flags, matching four fields
     * of State.
     */
    data class Loaded(
        val content: List<Content>,
        val isLocked: Boolean,
        val primaryTagPlacementShown: Boolean,
        val inFeedPlacementShown: Boolean,
    ) : ArticleDetailMessage()
    /**
     * Empty carries nothing; the article and topic come only from Start.
     */
    data object Empty : ArticleDetailMessage()
}

/** The content request for this article in [topicKey]. */
fun ArticleUi.toContentRequest(topicKey: String) = content.ArticleContentRequest(id, topicKey, url, textToSpeechState)
