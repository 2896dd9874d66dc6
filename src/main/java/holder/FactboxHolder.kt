/*
 * A factbox row: the title as plain text and the body parsed from HTML in compact mode. The
 * movement method from the entry point is set once at construction so that links in the body
 * respond to taps.
 */
package holder

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.article.holder.ArticleContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.FactboxContent
import com.solrodor.news.R
import di.ArticleEntryPoint

/**
 * A box of facts: its title and its HTML body, whose links can be followed.
 */
class FactboxHolder(view: View, entryPoint: ArticleEntryPoint) : ArticleContentHolder(view) {
    /**
     * Both views must exist in the row's layout; a missing id throws when the holder is built.
     */
    private val titleView: TextView = view.findViewById<TextView>(R.id.tvFactboxTitle)!!
    private val bodyView: TextView = view.findViewById<TextView>(R.id.tvFactboxBody)!!

    init {
        bodyView.movementMethod = entryPoint.getMovementMethod()
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // Binding any content other than FactboxContent throws ClassCastException.
        val factbox = content as FactboxContent
        titleView.text = factbox.title
        bodyView.text = HtmlCompat.fromHtml(factbox.body, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
