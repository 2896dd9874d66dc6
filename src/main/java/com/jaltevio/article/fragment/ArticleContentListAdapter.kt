package com.jaltevio.article.fragment

import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.text.toSpannable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.util.SubscriptionTrigger
import com.solrodor.news.R
import texttospeech.TextToSpeechState

/**
 * The rows of an article: its title with author and tags, then each block of its content, then
 * its actions (share, save, comments). Taps go out as [ArticleEvent]s.
 */
class ArticleContentListAdapter(private val onEvent: (ArticleEvent) -> Unit) : RecyclerView.Adapter<ArticleContentListAdapter.RowHolder>() {

    class RowHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    private var articleUi: ArticleUi? = null
    private var rows: List<Any> = emptyList()

    fun submit(articleUi: ArticleUi, content: List<Content>) {
        this.articleUi = articleUi
        rows = listOf<Any>(articleUi) + content + if (content.isEmpty()) emptyList() else listOf(ACTIONS)
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return RowHolder(row)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = holder.row
        row.removeAllViews()
        when (val item = rows[position]) {
            is ArticleUi -> bindHeader(row, item)
            is ParagraphContent -> row.addView(paragraph(row, item.body))
            is ImageContent -> row.addView(image(row, item.url) { onEvent(ArticleEvent.ImageClick(item)) })
            is GalleryContent -> {
                item.images.firstOrNull()?.let { first -> row.addView(image(row, first.url) { onEvent(ArticleEvent.CoverClick(item.contentId)) }) }
                row.addView(text(row, row.context.getString(R.string.article_gallery, item.images.size)))
            }
            is VideoContent -> row.addView(button(row, row.context.getString(R.string.article_play_video)) {
                onEvent(if (position == 1) ArticleEvent.CoverClick(item.contentId) else ArticleEvent.ToolbarClick(item.contentId))
            })
            is LockedContent -> bindLocked(row, item)
            is RecommendedArticlesContent -> {
                row.addView(text(row, row.context.getString(R.string.article_recommended), R.style.TextAppearance_AppCompat_Title))
                item.articles.orEmpty().forEach { article ->
                    row.addView(button(row, article.title) { onEvent(ArticleEvent.OpenUrl(article.url, article.id, RECOMMENDATION)) })
                }
            }
            ACTIONS -> {
                val title = articleUi?.title.orEmpty()
                row.addView(button(row, row.context.getString(listenLabel(articleUi?.textToSpeechState))) { onEvent(ArticleDetailEvent.ListenClick) })
                row.addView(button(row, row.context.getString(R.string.article_share)) {
                    onEvent(ArticleDetailEvent.ShareClick(title, row.context.getString(R.string.share_id_type)))
                })
                row.addView(button(row, row.context.getString(if (articleUi?.isSaved == true) R.string.article_saved else R.string.article_save)) {
                    onEvent(ArticleDetailEvent.SaveClick)
                })
                row.addView(button(row, row.context.getString(R.string.article_comments)) { onEvent(ArticleDetailEvent.CommentsClick) })
            }
        }
    }

    override fun getItemViewType(position: Int) = 0

    /** Listen, its audio being made, or Pause while it plays (the article's text-to-speech state). */
    private fun listenLabel(state: TextToSpeechState?) = when (state) {
        TextToSpeechState.Requested -> R.string.article_listen_requested
        TextToSpeechState.Playing -> R.string.article_listen_pause
        else -> R.string.article_listen
    }

    private fun bindHeader(row: LinearLayout, article: ArticleUi) {
        row.addView(text(row, article.title, R.style.TextAppearance_AppCompat_Headline))
        article.author?.let { author ->
            row.addView(button(row, row.context.getString(R.string.article_by, author.name)) { onEvent(ArticleEvent.AuthorClick(author)) })
        }
        article.tags.forEach { tag -> row.addView(button(row, tag.label) { onEvent(ArticleEvent.TagClick(tag)) }) }
    }

    private fun bindLocked(row: LinearLayout, locked: LockedContent) {
        val message = if (locked.lockType == LockedContent.Type.PREMIUM_ARTICLE) R.string.article_locked_premium else R.string.article_locked_paywall
        row.addView(text(row, row.context.getString(message), R.style.TextAppearance_AppCompat_Title))
        row.addView(button(row, row.context.getString(R.string.article_subscribe)) { onEvent(ArticleEvent.Subscribe(SubscriptionTrigger.UNLIMITED_ARTICLES)) })
        row.addView(button(row, row.context.getString(R.string.article_sign_in)) { onEvent(ArticleEvent.SignIn(SsoEventOrigin.Paywall.origin)) })
    }

    /** The paragraph's HTML; its links go out as OpenUrl events. */
    private fun paragraph(row: LinearLayout, body: String): TextView {
        val spanned = HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_COMPACT).toSpannable()
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            spanned.removeSpan(span)
            spanned.setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) = onEvent(ArticleEvent.OpenUrl(url, articleUi?.id.orEmpty(), PARAGRAPH))
            }, start, end, 0)
        }
        return text(row, spanned).apply { movementMethod = LinkMovementMethod.getInstance() }
    }

    private fun text(row: LinearLayout, text: CharSequence, style: Int = R.style.TextAppearance_AppCompat_Body1) =
        TextView(row.context).apply {
            setTextAppearance(style)
            this.text = text
        }

    private fun button(row: LinearLayout, label: CharSequence, onClick: () -> Unit) =
        Button(row.context).apply {
            text = label
            isAllCaps = false
            setOnClickListener { onClick() }
        }

    private fun image(row: LinearLayout, url: String, onClick: () -> Unit) =
        ImageView(row.context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            minimumHeight = resources.getDimensionPixelSize(R.dimen.article_image_min_height)
            setBackgroundResource(R.color.article_image_placeholder)
            setOnClickListener { onClick() }
            Glide.with(this).load(url).into(this)
        }

    private companion object {
        val ACTIONS = Any()
        const val RECOMMENDATION = "recommendation"
        const val PARAGRAPH = "paragraph"
    }
}
