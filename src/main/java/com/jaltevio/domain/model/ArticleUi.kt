package com.jaltevio.domain.model

import java.io.Serializable
import texttospeech.TextToSpeechState

/**
 * An article as the lists show it (a teaser), and, once its content has been read, with its
 * author and tags. It travels in intents and saved state, so it is Serializable.
 */
data class ArticleUi(
    val id: String,
    val title: String,
    val url: String,
    val isSubscriptionRequired: Boolean = false,
    val authorName: String? = null,
    val imageUrl: String? = null,
    val author: Author? = null,
    val tags: List<Tag> = emptyList(),
    val topicKey: String? = null,
    /** The lead video's subtype, when the article leads with a video. */
    val videoSubType: String? = null,
) : Serializable {
    var textToSpeechState: TextToSpeechState = TextToSpeechState.Init
    var isSaved: Boolean = false
    var isRead: Boolean = false

    val articleId: String get() = id
    val isPremium: Boolean get() = isSubscriptionRequired
    val hasPaywall: Boolean get() = isSubscriptionRequired
    val primaryTag: Tag? get() = tags.firstOrNull()
    val keywords: List<String> get() = tags.map { it.label }
    val label: String get() = title
    val shareUrl: String get() = url
    val shareId: String get() = id
    val pageId: String? get() = url
    val theme: String? get() = topicKey
    val articleType: String get() = STANDARD
    val isStandardArticle: Boolean get() = articleType == STANDARD
    val isLiveArticle: Boolean get() = false
    val isLive: Boolean get() = isLiveArticle
    val leadMediaType: String? get() = if (isVideoLead) VIDEO else imageUrl?.let { IMAGE }
    val isVideoLead: Boolean get() = videoSubType != null
    val isCommentable: Boolean get() = true
    val commentsToken: String? get() = url
    val blurredImageTemplate: String? get() = null
    val ttsState: TextToSpeechState get() = textToSpeechState

    private companion object {
        const val STANDARD = "standard"
        const val IMAGE = "image"
        const val VIDEO = "video"
    }
}
