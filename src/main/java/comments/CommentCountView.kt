/*
 * A text view that shows a comment count through a formatted string resource, with padding taken
 * from the article row.
 */
package comments

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.solrodor.news.R

/**
 * How many comments the article has.
 */
class CommentCountView(context: Context) : AppCompatTextView(context) {
    init {
        val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
        // The sides get the full row padding and the top and bottom half of it, so 16 px gives 8
        // px above and below.
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    fun showCount(count: Int) {
        text = context.getString(R.string.article_comment_count, count)
    }
}
