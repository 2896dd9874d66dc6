package app.tracking

import android.net.Uri
import core.ArticleLink
import domaincheck.DomainChecker
import timber.log.Timber

/** The advertising partners whose units link to articles. */
enum class AdPartner(val value: String) {
    TABOOLA("taboola")
}

/**
 * Logs a partner unit's tap on a link: whether it leads to one of the site's articles.
 */
object ArticleClickTracker {
    fun track(domainChecker: DomainChecker, link: ArticleLink, url: String, partner: String) {
        val ownArticle = link.isArticle() && domainChecker.isKnownDomain(Uri.parse(url).host.orEmpty())
        Timber.i("%s click on %s (article of the site: %s)", partner, url, ownArticle)
    }
}
