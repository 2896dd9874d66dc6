package com.jaltevio.topic

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.topic.ui.pager.TopicsPagerFragment
import dagger.hilt.android.AndroidEntryPoint
import topichost.TopicDetailHost

/**
 * Hosts the topics pager as the main screen does, and records what its pages ask of the host.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PagerHostActivity : Hilt_PagerHostActivity(), TopicDetailHost {
    val openedArticles = mutableListOf<ArticleUi>()
    var newArticlesButtonTopic: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_App)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(CONTAINER, TopicsPagerFragment()).commitNow()
        }
    }

    fun pager(): TopicsPagerFragment = supportFragmentManager.findFragmentById(CONTAINER) as TopicsPagerFragment

    override fun showNewArticlesButton(topicKey: String) {
        newArticlesButtonTopic = topicKey
    }

    override fun hideNewArticlesButton(topicKey: String) {
        newArticlesButtonTopic = null
    }

    override fun getRecycledViewPool(): RecyclerView.RecycledViewPool? = null

    override fun openArticle(articleUi: ArticleUi) {
        openedArticles += articleUi
    }

    private companion object {
        const val CONTAINER = 0x7f0f0001
    }
}
