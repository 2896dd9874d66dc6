/*
 * Shows the credit of the article's pictures in a caption-styled TextView built in code; the
 * private constructor leaves create as the only way to make one.
 */
package holder

import android.content.Context
import android.widget.TextView
import app.article.holder.ArticleContentHolder
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.solrodor.news.R

/**
 * The credit line of the article's pictures.
 */
class ImageCreditHolder private constructor(private val view: TextView) : ArticleContentHolder(view) {

    override fun bind(articleUi: ArticleUi, content: Content) {
        // Any content other than ImageCreditContent throws ClassCastException.
        view.text = (content as ImageCreditContent).credit
    }

    companion object {
        fun create(context: Context) = ImageCreditHolder(TextView(context).apply {
            setTextAppearance(R.style.TextAppearance_AppCompat_Caption)
            // Padding only on the left and right, none above or below.
            val padding = resources.getDimensionPixelSize(R.dimen.article_row_padding)
            setPadding(padding, 0, padding, 0)
        })
    }
}
