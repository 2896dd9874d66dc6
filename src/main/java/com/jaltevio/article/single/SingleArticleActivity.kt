package com.jaltevio.article.single

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jaltevio.article.fragment.ArticleFragment
import com.jaltevio.domain.model.ArticleUi
import com.solrodor.news.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The screen of one article, opened with the article's id in [EXTRA_ARTICLE_ID]: it hosts the
 * article's ArticleFragment.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SingleArticleActivity : Hilt_SingleArticleActivity() {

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

    companion object {
        /** Also the name of the article argument in the main navigation graph. */
        const val EXTRA_ARTICLE_ID = "articleId"
        const val EXTRA_TOPIC_KEY = "topic_key"

        fun createIntent(context: Context, articleId: String): Intent =
            Intent(context, SingleArticleActivity::class.java).putExtra(EXTRA_ARTICLE_ID, articleId)

        fun createIntent(context: Context, articleUi: ArticleUi): Intent =
            createIntent(context, articleUi.id).putExtra(EXTRA_TOPIC_KEY, articleUi.topicKey)
    }
}
