/*
 * Lays out one tappable text view per tag in a row, with the row padding on the sides and half of
 * it above and below.
 */
package tags

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltevio.domain.model.Tag
import com.solrodor.news.R

/**
 * The article's tags below its content; a tap on one opens its topic.
 */
class MoreTagsView(context: Context) : LinearLayout(context) {
    init {
        val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    fun showTags(tags: List<Tag>, onClick: (Tag) -> Unit) {
        removeAllViews()
        tags.forEach { tag ->
            addView(TextView(context).apply {
                text = tag.label
                // Reads this layout's right padding, so each tag is spaced from the next by the
                // row padding.
                setPadding(0, 0, paddingRight, 0)
                setOnClickListener { onClick(tag) }
            })
        }
    }
}
