/*
 * The view of a topic page. It renders TopicStore.State into a RecyclerView, a swipe refresh, a
 * progress bar and an error group. It pushes user events through a PublishSubject that the
 * MVIKotlin binding subscribes to through events. Labels arrive through handleLabel, and most go
 * to the host activity. The host's type decides whether the view pool is shared and who shows the
 * new-articles button. The topic key lives in the arguments that newInstance sets.
 */
package com.jaltevio.topic.ui.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.MviView
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.topic.R
import com.jaltevio.topic.databinding.FragmentTopicBinding
import dagger.hilt.android.AndroidEntryPoint
import delegates.viewBinding
import topichost.TopicDetailHost
import topicview.TopicDetailView

/**
 * A topic's page: its article teasers with pull to refresh and more on scrolling down. It is one
 * page of the topics pager on the main screen, or the single-topic screen's content.
 */
@OptIn(InternalMviKotlinApi::class)
@AndroidEntryPoint(Fragment::class)
class TopicFragment : Hilt_TopicFragment(R.layout.fragment_topic), MviView<TopicStore.State, TopicEvent> {

    private val viewModel: TopicViewModel by viewModels()
    private val binding by viewBinding(FragmentTopicBinding::bind)
    /**
     * Every event source, the adapter included, feeds this subject. It holds no past events, so an
     * event sent before a subscriber exists is not delivered.
     */
    private val events = PublishSubject<TopicEvent>()
    private val adapter = TeaserAdapter { events.onNext(it) }

    fun currentTopicKey(): String? = arguments?.getString(TOPIC_KEY)

    override fun events(observer: Observer<TopicEvent>): Disposable = events.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvTopic.adapter = adapter
        // Hosts that share a RecycledViewPool across topic pages supply it; other hosts keep the
        // default pool.
        viewPool()?.let { binding.rvTopic.setRecycledViewPool(it) }
        binding.rvTopic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Fires while scrolling down within LOAD_MORE_THRESHOLD rows of the end. Example:
                // with 20 rows, a last visible index of 17 or more sends LoadMore. The executor
                // ignores LoadMore when hasMore is false.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - LOAD_MORE_THRESHOLD) {
                    events.onNext(TopicEvent.LoadMore)
                }
                // Scrolling up onto the first row reports the first teaser, which the executor
                // uses to hide the new-articles button.
                if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    adapter.currentList.firstOrNull()?.let { events.onNext(TopicEvent.ItemShown(it)) }
                }
            }
        })
        binding.srlTopic.setOnRefreshListener { events.onNext(TopicEvent.Refresh) }
        binding.btnTopicRetry.setOnClickListener { events.onNext(TopicEvent.Retry) }
        // Called after every listener is set; it hands this view and the view's lifecycle to the
        // view model.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    override fun render(model: TopicStore.State) {
        adapter.submitList(model.items)
        binding.srlTopic.isRefreshing = model.isRefreshing
        binding.pbTopic.isVisible = model.isLoading
        // The full error view is for an empty page; with teasers shown, an error is only a
        // snackbar.
        binding.groupTopicError.isVisible = model.error != null && model.items.isEmpty()
        if (model.error != null && model.items.isNotEmpty()) {
            Snackbar.make(binding.root, R.string.topic_refresh_error, Snackbar.LENGTH_SHORT).show()
            // Reporting the shown error lets the executor dispatch Message.ErrorShown.
            events.onNext(TopicEvent.ErrorShown(model.error))
        }
    }

    /**
     * OpenArticle does nothing when the activity is not a TopicDetailHost. Share sends the article
     * URL as plain text, with the article title as the chooser's title.
     */
    fun handleLabel(label: TopicStore.Label) {
        when (label) {
            is TopicStore.Label.OpenArticle -> (activity as? TopicDetailHost)?.openArticle(label.article)
            TopicStore.Label.SubscriptionRequired ->
                Snackbar.make(binding.root, R.string.topic_subscription_required, Snackbar.LENGTH_SHORT).show()
            is TopicStore.Label.Share -> startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, label.article.url),
                    label.article.title,
                )
            )
            is TopicStore.Label.OpenLink -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(label.link)))
            TopicStore.Label.ShowNewArticles -> setNewArticlesButtonVisible(true)
            TopicStore.Label.HideNewArticles -> setNewArticlesButtonVisible(false)
        }
    }

    /**
     * The new-articles button was tapped: back to the newest teaser.
     */
    fun showNewArticles() {
        binding.rvTopic.scrollToPosition(0)
        setNewArticlesButtonVisible(false)
    }

    /**
     * Two host types can share a pool; any other activity gives null.
     */
    private fun viewPool(): RecyclerView.RecycledViewPool? = when (val host = activity) {
        is TopicDetailView -> host.getRecycledViewPool()
        is se.TopicDetailHost -> host.provideViewPool()
        else -> null
    }

    private fun setNewArticlesButtonVisible(visible: Boolean) {
        // The host identifies the page's button by the topic key, so without a key in the
        // arguments the host is not told.
        val topicKey = currentTopicKey() ?: return
        when (val host = activity) {
            is TopicDetailView -> if (visible) host.showNewArticlesButton(topicKey) else host.hideNewArticlesButton(topicKey)
            is se.TopicDetailHost -> if (visible) host.showNewArticlesButton(topicKey) else host.hideNewArticlesButton(topicKey)
        }
    }

    companion object {
        const val TOPIC_KEY = "topic_key"
        private const val LOAD_MORE_THRESHOLD = 3

        /**
         * The only place here that sets TOPIC_KEY. A fragment built any other way has no key, and
         * currentTopicKey returns null.
         */
        fun newInstance(topicKey: String): TopicFragment =
            TopicFragment().apply { arguments = bundleOf(TOPIC_KEY to topicKey) }
    }
}
