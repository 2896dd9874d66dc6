package com.jaltevio.article.single

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import billing.BillingClient
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.article.fragment.ArticleFragment
import com.jaltevio.domain.model.ArticleUi
import com.solrodor.news.R
import comments.CommentsFragment
import dagger.hilt.android.AndroidEntryPoint
import routing.DeepLinkEvent
import routing.SubscriptionListener

/**
 * The screen of one article, opened with the article's id in [EXTRA_ARTICLE_ID]: it hosts the
 * article's ArticleFragment, and over it the article's comments. A subscription asked for on the
 * article goes to the app store.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SingleArticleActivity : Hilt_SingleArticleActivity(), SubscriptionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_article)
        if (savedInstanceState == null) {
            val articleId = intent.getStringExtra(EXTRA_ARTICLE_ID).orEmpty()
            supportFragmentManager.beginTransaction()
                .replace(R.id.flArticle, ArticleFragment.newInstance(articleId, intent.getStringExtra(EXTRA_TOPIC_KEY)))
                .commitNow()
        }
    }

    /** The article's comments over it; Back closes them. */
    fun showComments(articleUi: ArticleUi) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flArticle, CommentsFragment.newInstance(articleUi.id, articleUi.url), COMMENTS)
            .addToBackStack(null)
            .commit()
    }

    override fun onEvent(event: DeepLinkEvent) {
        if (event is DeepLinkEvent.Subscribe && !BillingClient(this).purchase(event.trigger.name)) {
            Snackbar.make(findViewById<View>(R.id.flArticle)!!, R.string.article_subscription_not_bought, Snackbar.LENGTH_LONG).show()
        }
    }

    companion object {
        const val COMMENTS = "CommentsFragment"

        /** Also the name of the article argument in the main navigation graph. */
        const val EXTRA_ARTICLE_ID = "articleId"
        const val EXTRA_TOPIC_KEY = "topic_key"

        fun createIntent(context: Context, articleId: String): Intent =
            Intent(context, SingleArticleActivity::class.java).putExtra(EXTRA_ARTICLE_ID, articleId)

        fun createIntent(context: Context, articleUi: ArticleUi): Intent =
            createIntent(context, articleUi.id).putExtra(EXTRA_TOPIC_KEY, articleUi.topicKey)
    }
}
