// Stand-in for the Teads in-read video advert SDK, which no registry serves: it fills no advert, so
// the article shows no in-read slot.
package teads

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.TeadsSlot
import com.jaltevio.article.fragment.adapter.content.ContentTeadsAdvert
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import events.ClickSubject
import javax.inject.Inject

class TeadsController @Inject constructor() {
    fun teadsContentFor(articleUi: ArticleUi): ContentTeadsAdvert? = null

    fun createSlot(
        container: ViewGroup,
        teadsContainer: FrameLayout,
        subscriptionContainer: View,
        isSubscriptionEnabled: Boolean,
        pageId: String?,
        clicks: ClickSubject<ArticleEvent>,
    ) = TeadsSlot(teadsContainer)
}
