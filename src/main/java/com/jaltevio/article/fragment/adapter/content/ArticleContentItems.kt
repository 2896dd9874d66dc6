package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent

/*
 * The rows that the article's content list adds around the article's own content.
 */

/** The article's head: its lead media (the content's first picture or video, if any), title, author and tags. */
data class LeadContent(val media: Content?) : Content()

data object ActionBarContent : Content()
data object BottomActionBarContent : Content()
data object BottomSpacingContent : Content()
data object LastParagraphSpacingContent : Content()
data object CommentCountContent : Content()
data object MoreTagsContent : Content()
data object LoadingContent : Content()
data object WebContent : Content()
data object PrimaryTagPlacementContent : Content()
data object TaboolaFeedTitleContent : Content()
data class TaboolaFeedItemContent(val index: Int) : Content()

/** The WhatsApp prompt at the end of the article; the list holds at most one. */
class WhatsAppPlacementContent : Content() {
    override fun equals(other: Any?) = other is WhatsAppPlacementContent
    override fun hashCode() = javaClass.hashCode()
    override fun toString() = "WhatsAppPlacementContent"
}

/** The slots of the display adverts and the in-read video advert. */
data object ContentMpuAdvert : Content()
data object ContentExtraMpuAdvert : Content()
data object ContentBannerAdvert : Content()
data object ContentTeadsAdvert : Content()

/** A full-bleed picture. */
data class OverFlowingContent(val imageContent: ImageContent) : Content()

/** The credit line of the article's pictures. */
data class ImageCreditContent(val credit: String) : Content()
