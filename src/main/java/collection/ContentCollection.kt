package collection

import com.jaltevio.article.fragment.adapter.content.ActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomSpacingContent
import com.jaltevio.article.fragment.adapter.content.ContentBannerAdvert
import com.jaltevio.article.fragment.adapter.content.ContentExtraMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentTeadsAdvert
import com.jaltevio.article.fragment.adapter.content.LastParagraphSpacingContent
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.adapter.content.PrimaryTagPlacementContent
import com.jaltevio.article.fragment.adapter.content.TaboolaFeedItemContent
import com.jaltevio.article.fragment.adapter.content.WhatsAppPlacementContent
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent

/**
 * The rows of one article, in order: the lead (with the content's first picture or video), the
 * article's content (with the in-read advert after its third item for a reader without a
 * subscription), the lock of a locked article, the action bar, the recommended articles, the
 * follow and WhatsApp placements and the closing gap. Taboola items go in before the gap.
 */
class ContentCollection(
    private val teadsSlot: ContentTeadsAdvert?,
    private val subscriptionEnabled: Boolean,
    private val subscribed: Boolean,
) {
    private val items = mutableListOf<Content>()
    private var contentCount = 0
    private var locked = false
    private var teadsShown = true

    fun update(list: List<Content>, isArticleLocked: Boolean, displayPrimaryTag: Boolean, displayWhatsApp: Boolean) {
        val lead = list.firstOrNull()?.takeIf { it is ImageContent || it is VideoContent || it is GalleryContent }
        val body = list.drop(if (lead == null) 0 else 1).filter { it !is RecommendedArticlesContent }
        locked = isArticleLocked
        contentCount = list.size
        items.clear()
        items += LeadContent(lead)
        body.forEachIndexed { index, content ->
            items += content
            if (index == TEADS_POSITION && showsAdverts() && teadsSlot != null && teadsShown) items += teadsSlot
        }
        if (list.isEmpty()) return
        items += LastParagraphSpacingContent
        items += ActionBarContent
        items += list.filterIsInstance<RecommendedArticlesContent>()
        if (displayPrimaryTag) items += PrimaryTagPlacementContent
        if (displayWhatsApp) items += WhatsAppPlacementContent()
        items += BottomSpacingContent
    }

    fun contentAt(position: Int): Content = items[position]

    fun itemCount(): Int = items.size

    fun contentCount(): Int = contentCount

    fun paywallIndex(): Int? = items.indexOfFirst { it is LockedContent }.takeIf { it >= 0 }

    fun advertIndex(): Int? = items.indexOfFirst { it.isAdvert() }.takeIf { it >= 0 }

    /** A locked article ends at its lock, and an article not loaded yet has no end to add to. */
    fun isFinished(): Boolean = locked || items.lastOrNull() != BottomSpacingContent

    fun addTaboolaItem(item: TaboolaFeedItemContent): Boolean = insertBeforeLast(item)

    fun addWhatsAppPlacement(item: WhatsAppPlacementContent): Boolean = item !in items && insertBeforeLast(item)

    /** The adverts at the three placeholders, where one is filled. */
    fun topContent(): Content? = advertAt(firstPlaceholderIndex())

    fun bottomContent(): Content? = advertAt(secondPlaceholderIndex())

    fun secondaryContent(): Content? = advertAt(thirdPlaceholderIndex())

    /** Below the lead, in the middle of the content and below the content; -1 while nothing is loaded. */
    fun firstPlaceholderIndex(): Int = if (contentCount == 0) -1 else 1

    fun secondPlaceholderIndex(): Int = if (contentCount == 0) -1 else 1 + (items.indexOf(LastParagraphSpacingContent) - 1) / 2

    fun thirdPlaceholderIndex(): Int = if (contentCount == 0) -1 else items.indexOf(LastParagraphSpacingContent)

    /** The in-read advert leaves the list while the screen is away, and comes back with it. */
    fun release() {
        teadsShown = false
        items.removeAll { it is ContentTeadsAdvert }
    }

    fun resume() {
        teadsShown = true
    }

    private fun showsAdverts() = !locked && !(subscriptionEnabled && subscribed)

    private fun advertAt(index: Int): Content? = items.getOrNull(index)?.takeIf { it.isAdvert() }

    private fun Content.isAdvert() =
        this is ContentMpuAdvert || this is ContentExtraMpuAdvert || this is ContentBannerAdvert || this is ContentTeadsAdvert

    private fun insertBeforeLast(item: Content): Boolean {
        if (items.isEmpty()) return false
        items.add(items.size - 1, item)
        return true
    }

    private companion object {
        const val TEADS_POSITION = 2
    }
}
