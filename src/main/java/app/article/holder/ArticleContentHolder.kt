package app.article.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.article.adapter.AdapterContentCache
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import events.ClickSubject

/**
 * One row of an article's content. The adapter hands each bind the screen's click stream and its
 * view cache; the holder's taps go out through [events].
 */
abstract class ArticleContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var events: ClickSubject<ArticleEvent>
        private set

    private var contentCache: AdapterContentCache? = null

    fun bind(clicks: ClickSubject<ArticleEvent>, cache: AdapterContentCache, articleUi: ArticleUi, content: Content) {
        events = clicks
        contentCache = cache
        bind(articleUi, content)
    }

    abstract fun bind(articleUi: ArticleUi, content: Content)

    fun adapterContentCache(): AdapterContentCache? = contentCache

    open fun onAttached() = Unit

    open fun onDetached() = Unit

    open fun onRecycled() = Unit

    open fun onPaywallShown() = Unit
}
