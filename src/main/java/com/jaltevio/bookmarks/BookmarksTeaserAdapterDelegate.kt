/*
 * Tells a grid adapter how bookmark teasers look and act: span sizes, view types, a header or
 * teaser layout, and binding of article teasers whose taps go into the clicks subject the adapter
 * passes in.
 */
package com.jaltevio.bookmarks

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import imageratio.ImageRatioResolver
import io.reactivex.subjects.PublishSubject
import teaser.TeaserAdapterClick
import teaser.TeaserListItem
import teaseradapter.TeaserAdapterConfig
import teaseradapter.TeaserAdapterDelegate

/**
 * The saved-articles grid: a header over the whole width, then a teaser per article (image, title, and, when
 * [enableTagTappableTeasers], the tag line that opens the article's page, and a comments button when comments
 * are on). In edit mode a tap selects the teaser instead of opening it.
 */
class BookmarksTeaserAdapterDelegate(
    private val config: TeaserAdapterConfig,
    private val imageRatioResolver: ImageRatioResolver,
    private val placeholder: Drawable,
    private val enableTagTappableTeasers: Boolean,
) : TeaserAdapterDelegate {

    override fun getSpanSize(item: TeaserListItem): Int = when (item) {
        // The header fills every column; articles take the small span on tablets and the large one
        // elsewhere.
        TeaserListItem.Header -> config.spanCount()
        is TeaserListItem.Article -> if (config.isTablet()) config.smallTeaserSpanSize() else config.largeTeaserSpanSize()
    }

    override fun viewType(item: TeaserListItem) = if (item is TeaserListItem.Header) HEADER else ARTICLE

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == HEADER) R.layout.item_bookmarks_header else R.layout.item_bookmark_teaser
        // Holders hold nothing; bind looks every view up on each call.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: TeaserListItem, clicks: PublishSubject<TeaserAdapterClick>) {
        // Headers have nothing to bind.
        if (item !is TeaserListItem.Article) return
        val article = item.article
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvBookmarkTitle)!!.text = article.title
        val image = view.findViewById<ImageView>(R.id.ivBookmarkImage)!!
        // Height is the screen width, not the cell's, times the ratio over three, e.g. 1080 px at
        // 1.5 gives 540 px; the resolver gets true on phones, false on tablets.
        image.layoutParams.height = (view.resources.displayMetrics.widthPixels * imageRatioResolver.ratio(!config.isTablet()) / 3).toInt()
        Glide.with(image).load(article.imageUrl).placeholder(placeholder).into(image)
        view.findViewById<TextView>(R.id.tvBookmarkTag)!!.apply {
            val tag = article.tags.firstOrNull()
            // The tag line shows only with the flag on and a first tag present, though its
            // listener is set either way.
            visibility = if (enableTagTappableTeasers && tag != null) View.VISIBLE else View.GONE
            text = tag?.label
            // A tag tap sends the article's id, not the tag.
            setOnClickListener { clicks.onNext(TeaserAdapterClick.Tag(article.id)) }
        }
        view.findViewById<View>(R.id.btnBookmarkComments)!!.apply {
            visibility = if (config.isCommentsEnabled()) View.VISIBLE else View.GONE
            setOnClickListener { clicks.onNext(TeaserAdapterClick.Comment(article.id)) }
        }
        view.setOnClickListener {
            // Edit mode is read at tap time, so bound rows follow a mode change without rebinding.
            clicks.onNext(if (config.isEditMode()) TeaserAdapterClick.Select(article.id) else TeaserAdapterClick.Tap(article.id))
        }
    }

    private companion object {
        const val HEADER = 0
        const val ARTICLE = 1
    }
}
