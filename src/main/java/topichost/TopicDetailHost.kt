package topichost

import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.model.ArticleUi

// Borrowed (owner: mainscreen): the members the topic page calls on the main screen.
interface TopicDetailHost {
    fun showNewArticlesButton(topicKey: String)
    fun hideNewArticlesButton(topicKey: String)
    fun getRecycledViewPool(): RecyclerView.RecycledViewPool?
    fun openArticle(articleUi: ArticleUi)
}
