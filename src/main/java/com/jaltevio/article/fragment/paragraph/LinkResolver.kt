package com.jaltevio.article.fragment.paragraph

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import com.jaltevio.article.single.SingleArticleActivity
import core.ArticleLink
import domaincheck.DomainChecker
import javax.inject.Inject
import navigator.AppNavigator

/**
 * Where a link of the article's content leads: another article of the site opens in the article
 * screen, any other link in the external-link screen.
 */
class LinkResolver @Inject constructor(
    private val domainChecker: DomainChecker,
    private val appNavigator: AppNavigator,
) {
    fun open(context: Context, url: String) {
        val activity = context.activity() ?: return
        val link = ArticleLink(url)
        if (link.isArticle() && domainChecker.isKnownDomain(Uri.parse(url).host.orEmpty())) {
            activity.startActivity(SingleArticleActivity.createIntent(activity, link.getArticleId()))
        } else {
            appNavigator.openUrl(activity, url)
        }
    }

    private tailrec fun Context.activity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.activity()
        else -> null
    }
}
