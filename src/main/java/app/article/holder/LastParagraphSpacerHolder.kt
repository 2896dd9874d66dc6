/*
 * Adds a fixed vertical gap after the last paragraph. The holder makes its own Space view, so
 * callers obtain it through create instead of supplying a view.
 */
package app.article.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import article.R
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

class LastParagraphSpacerHolder private constructor(
    itemView: View
) : ArticleContentHolder(itemView) {

    /**
     * The gap's size is fixed when the view is created, so no article or content changes it.
     */
    override fun bind(articleUi: ArticleUi, content: Content) { /* do nothing */ }

    companion object {

        private fun createSpacer(context: Context): View {
            return Space(context).apply {
                // The view is full width, and its height is the article_last_paragraph_spacing_gap
                // dimension converted to whole pixels. The Space only reserves room and draws
                // nothing.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.article_last_paragraph_spacing_gap)
                )
            }
        }

        fun create(context: Context): LastParagraphSpacerHolder {
            return LastParagraphSpacerHolder(createSpacer(context))
        }
    }
}
