/*
 * Shows a paragraph's HTML as a full-width RecyclerView row and swaps each URL span for a
 * clickable span that hands its URL to the LinkResolver, which then picks the screen.
 */
package com.jaltevio.article.fragment.paragraph

import android.content.Context
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.text.toSpannable
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.R

/**
 * A paragraph of the article: its HTML, whose links open through the [LinkResolver].
 */
class ParagraphContentTypeView(context: Context) : AppCompatTextView(context) {

    init {
        setTextAppearance(R.style.TextAppearance_AppCompat_Body1)
        val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
        // Vertical padding is half the horizontal: a 16px dimension gives 16px left and right, 8px
        // top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setContent(body: String, linkResolver: LinkResolver) {
        // toSpannable gives a mutable copy, so spans can be removed and added in place.
        val spanned = HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_COMPACT).toSpannable()
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            // Start and end were read first because a removed span has no position left to read.
            spanned.removeSpan(span)
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = linkResolver.open(widget.context, span.url)
            }, start, end, 0)
        }
        text = spanned
    }
}
