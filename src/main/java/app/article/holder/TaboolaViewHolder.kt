/*
 * On every bind, fills the container with a fresh Taboola unit for the article's URL and fetches
 * its content; item clicks are tracked as Taboola ad clicks.
 */
package app.article.holder

import android.view.ViewGroup
import core.ArticleLink
import domaincheck.DomainChecker
import taboola.TaboolaController
import app.tracking.AdPartner
import app.tracking.ArticleClickTracker
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

class TaboolaViewHolder(
  val itemContainer: ViewGroup,
  private val taboolaController: TaboolaController,
  private val domainChecker: DomainChecker
) : ArticleContentHolder(itemContainer) {

  private fun onTaboolaItemClick(taboolaItemUrl: String?): Boolean {
    // Null or empty URLs are not tracked.
    taboolaItemUrl?.takeIf { it.isNotEmpty() }?.run {
      ArticleClickTracker.track(
        domainChecker,
        ArticleLink(this),
        this,
        AdPartner.TABOOLA.value
      )
    }
    // Returns false for every URL, tracked or not.
    return false
  }

  override fun bind(articleUi: ArticleUi, content: Content) {
    // A null article URL is passed as an empty string.
    val taboolaUnit = taboolaController.createUnit(articleUi.url ?: "") { onTaboolaItemClick(it) }
    // Clearing first keeps a rebind from stacking a second unit.
    itemContainer.removeAllViews()
    itemContainer.addView(taboolaUnit)
    taboolaUnit.fetchContent()
  }
}
