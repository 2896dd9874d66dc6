/*
 * Lets a topic page reach its hosting screen: the current fragment, the new-articles button for
 * each topic, a shared view pool, the layout type, the activity, and refresh.
 */
package se

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.topic.ui.page.TopicFragment

/**
 * The single-topic screen as host of its topic page.
 */
interface TopicDetailHost {
    fun currentTopicFragment(): TopicFragment?
    fun showNewArticlesButton(topicKey: String)
    fun hideNewArticlesButton(topicKey: String)
    fun provideViewPool(): RecyclerView.RecycledViewPool?
    fun isPhoneLayout(): Boolean
    fun hostActivity(): Activity
    fun onRefresh()
}
