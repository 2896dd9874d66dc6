/*
 * Binds the article's lead media item. At construction the holder wires a LeadMediaRenderer and a
 * LeadMediaPresenter to the same ArticleDetailLeadMediaView, using services from the entry point,
 * so both live as long as the holder. Each bind attaches the presenter and the holder's events
 * stream to the view, and then renders the article and its content.
 */
package app.article.holder

import com.jaltevio.article.fragment.leadmedia.ArticleDetailLeadMediaView
import com.jaltevio.article.fragment.leadmedia.LeadMediaPresenter
import com.jaltevio.article.fragment.leadmedia.LeadMediaRenderer
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import di.ArticleEntryPoint
import android.view.View

class LeadMediaHolder(
    itemView: View,
    articleSingletonEntryPoint: ArticleEntryPoint,
) : ArticleContentHolder(itemView) {

    private val leadMediaPresenter: LeadMediaPresenter

    init {

        val context = itemView.context
        val view = itemView as ArticleDetailLeadMediaView
        // The renderer gets both an IO and a UI context. It is built first because the presenter
        // below takes it as a constructor argument.
        val leadMediaRenderer = LeadMediaRenderer(
            context,
            view,
            articleSingletonEntryPoint.authorFollowChecker(),
            articleSingletonEntryPoint.leadMediaTracker(),
            articleSingletonEntryPoint.typefaceSource(),
            articleSingletonEntryPoint.ioContext(),
            articleSingletonEntryPoint.uiContext()
        )

        leadMediaPresenter = LeadMediaPresenter(
            context,
            view,
            leadMediaRenderer,
            articleSingletonEntryPoint.articleRepository(),
            articleSingletonEntryPoint.imageRatioResolver(),
            articleSingletonEntryPoint.articleThemeSource()
        )
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        with(itemView as ArticleDetailLeadMediaView) {
            // Attaching comes before render on every bind, so the view already has its presenter
            // and events stream when render is called.
            bindPresenter(leadMediaPresenter, events)
            render(articleUi, content)
        }
    }
}
