package com.jaltevio.article.single

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.jaltevio.domain.model.ArticleUi

/**
 * The screen of one article, opened with the article's id in [EXTRA_ARTICLE_ID]. The article's
 * content joins with the article screens.
 */
class SingleArticleActivity : AppCompatActivity() {

    companion object {
        /** Also the name of the article argument in the main navigation graph. */
        const val EXTRA_ARTICLE_ID = "articleId"

        fun createIntent(context: Context, articleId: String): Intent =
            Intent(context, SingleArticleActivity::class.java).putExtra(EXTRA_ARTICLE_ID, articleId)

        fun createIntent(context: Context, articleUi: ArticleUi): Intent = createIntent(context, articleUi.id)
    }
}
