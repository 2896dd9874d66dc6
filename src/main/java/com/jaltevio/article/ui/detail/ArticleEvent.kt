package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.util.SubscriptionTrigger
import paywall.PaywallType

/**
 * What the reader does on the article's content (ArticleDetailViewModel turns it into the store's
 * intents).
 */
sealed class ArticleEvent {
    data class CoverClick(val id: String) : ArticleEvent()
    data class YoutubeVideoClick(val id: String) : ArticleEvent()
    data class JwVideoClick(val id: String) : ArticleEvent()
    data class ImageClick(val content: ImageContent) : ArticleEvent()
    data class OpenUrl(val url: String, val id: String, val referrer: String) : ArticleEvent()
    data class PaywallShown(val type: PaywallType) : ArticleEvent()
    data object PrimaryTagClicked : ArticleEvent()
    data class TagClick(val tag: Tag) : ArticleEvent()
    data class AuthorClick(val author: Author) : ArticleEvent()
    data class Share(val title: String, val idType: String) : ArticleEvent()
    data class SignIn(val origin: SsoEventOrigin) : ArticleEvent()
    data class Subscribe(val trigger: SubscriptionTrigger) : ArticleEvent()
    data object WhatsAppJoinClicked : ArticleEvent()
    data object WhatsAppShareClicked : ArticleEvent()
    data object Retry : ArticleEvent()
}

/**
 * The article's action bar and placements: the same stream as [ArticleEvent].
 */
sealed class ArticleDetailEvent : ArticleEvent() {
    data object ListenClick : ArticleDetailEvent()
    data object CommentsClick : ArticleDetailEvent()
    data object SaveClick : ArticleDetailEvent()
    data class ShareClick(val title: String, val idType: String) : ArticleDetailEvent()
    data class SubscribeClicked(val trigger: SubscriptionTrigger) : ArticleDetailEvent()
    data object WhatsAppPlacementShown : ArticleDetailEvent()
}

/**
 * The article's content view: renders the store's state, sends [ArticleEvent]s and shows the
 * store's labels.
 */
interface ArticleDetailMviView : com.arkivanov.mvikotlin.core.view.MviView<ArticleDetailStore.State, ArticleEvent> {
    fun handleLabel(label: ArticleDetailStore.Label)
}
