/*
 * Supplies a full-width blank gap of fixed height, coloured colorSurfaceVariant, with nothing to
 * bind. The private constructor means holders come only from create, which builds the view in code
 * instead of inflating a layout.
 */
package app.article.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import article.R
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import design.R as DesignR

internal class SpacerHolder private constructor(itemView: View) : ArticleContentHolder(itemView) {
    override fun bind(articleUi: ArticleUi, content: Content) {
    }

    companion object {
        private fun createSpacerView(context: Context): View {
            val view = View(context)
            // The height comes from the article_bottom_gap dimension, converted to whole pixels.
            val height = context.resources.getDimensionPixelSize(R.dimen.article_bottom_gap)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            view.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    DesignR.color.colorSurfaceVariant
                )
            )
            return view
        }

        fun create(context: Context): SpacerHolder {
            return SpacerHolder(createSpacerView(context))
        }
    }
}
