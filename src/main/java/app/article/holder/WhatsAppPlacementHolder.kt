/*
 * Shows a placement card with a themed icon, a tappable description and an action button. Each tap
 * forwards to a constructor callback, then calls preventDoubleClick(500L) on the whole item view.
 * WhatsAppPlacementShown is emitted on the inherited events stream on every onAttached call rather
 * than once per bind.
 */
package app.article.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import android.content.res.Resources.Theme
import article.R
import com.google.android.material.button.MaterialButton
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import design.R as DesignR
import ui.preventDoubleClick
import ui.themedDrawable

internal class WhatsAppPlacementHolder(
    itemView: View,
    private val theme: Theme,
    private val onDescriptionClick: () -> Unit,
    private val onButtonClick: () -> Unit
) : ArticleContentHolder(itemView) {

    private val descriptionLabel = itemView.findViewById<AppCompatTextView>(R.id.lblDescription)!!
    private val actionButton = itemView.findViewById<MaterialButton>(R.id.btnAction)!!
    private val iconView = itemView.findViewById<AppCompatImageView>(R.id.ivIcon)!!

    /**
     * preventDoubleClick is applied to itemView rather than to the tapped label, the same as in
     * onActionClick.
     */
    private fun onDescriptionLabelClick(view: View) {
        onDescriptionClick()
        itemView.preventDoubleClick(500L)
    }

    private fun onActionClick(view: View) {
        onButtonClick()
        itemView.preventDoubleClick(500L)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        val context = itemView.context
        // The icon is resolved with the theme passed to the constructor. Listeners are reset on
        // each bind, so a reused holder always calls its own callbacks.
        val icon = context.themedDrawable(
            DesignR.drawable.ic_article_whatsapp_placement,
            theme
        )
        iconView.setImageDrawable(icon)
        descriptionLabel.setOnClickListener(::onDescriptionLabelClick)
        actionButton.setOnClickListener(::onActionClick)
    }

    override fun onAttached() {
        super.onAttached()
        events.onNext(ArticleDetailEvent.WhatsAppPlacementShown)
    }
}
