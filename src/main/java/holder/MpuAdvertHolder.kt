package holder

import android.view.View
import android.view.ViewGroup
import app.article.holder.ArticleContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.solrodor.news.R

/**
 * A display advert's slot in the article. The display-ads service fills no advert here, so the
 * slot stays empty and takes no room.
 */
class MpuAdvertHolder(view: View, highlight: Boolean, subscriptionEnabled: Boolean) : ArticleContentHolder(view) {
    init {
        if (highlight) view.setBackgroundResource(R.color.article_advert_highlight)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        itemView.visibility = if ((itemView as ViewGroup).childCount == 0) View.GONE else View.VISIBLE
    }
}
