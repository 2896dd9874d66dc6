/*
 * Shows a list of topics as tabbed pages in a ViewPager2 and acts as an MVI view. User actions go
 * into a relay that observers read through events(), and store states come back through render().
 * onViewCreated sets up retry-click collection and the tab mediator, then hands itself and the
 * view lifecycle to the view model. For a Loaded state, the fragment either asks for a saved topic
 * to be restored or shows the topics, and it creates the adapter on the first show. onStop writes
 * the current page's topic id into the activity-scoped TopicIdViewModel, which feeds the next
 * restore, and onStart reports the visible topic as viewed.
 */
package com.jaltevio.topic.ui.pager

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.jaltevio.domain.model.Topic
import com.jaltevio.topic.R
import com.jaltevio.topic.databinding.FragmentTopicsPagerBinding
import extensions.isNullOrFinishing
import dagger.hilt.android.AndroidEntryPoint
import delegates.viewBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.collect
import logging.ErrorLogger
import mvi.PageSelectionNotifier
import com.arkivanov.mvikotlin.core.view.MviView
import network.NetworkChecker
import com.arkivanov.mvikotlin.core.rx.Observer as EventObserver
import com.arkivanov.mvikotlin.core.rx.Disposable as Subscription
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject as publishRelay
import topicstate.TopicIdViewModel

@OptIn(InternalMviKotlinApi::class)
@AndroidEntryPoint(BaseTopicsPagerFragment::class)
class TopicsPagerFragment :
    Hilt_TopicsPagerFragment(R.layout.fragment_topics_pager),
    MviView<Any, TopicsPagerEvent>,
    PageSelectionNotifier {
    @Inject
    lateinit var networkChecker: NetworkChecker

    private val binding by viewBinding(FragmentTopicsPagerBinding::bind)
    /**
     * Assigned in onViewCreated. showTopics calls attach on it, so a Loaded state rendered before
     * that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var tabLayoutMediator: TopicsTabMediator
    private val viewModel: TopicsPagerViewModel by viewModels()
    /**
     * Scoped to the activity, so the saved topic id outlives this fragment's view and can be read
     * back when the view is recreated.
     */
    private val topicIdViewModel: TopicIdViewModel by activityViewModels()

    /**
     * Read from resources once, on the first call to shouldUseCustomTabLayout, so the fragment
     * must be attached to a context by then.
     */
    private val useCustomTabLayout: Boolean by lazy {
        resources.getBoolean(R.bool.use_tabs_view_custom_layout)
    }

    /**
     * dispatchEvent pushes into this relay, and each observer subscribed through events() receives
     * what is pushed from then on.
     */
    private val events = publishRelay<TopicsPagerEvent>()
    /**
     * Null until the first Loaded state reaches showTopics and sets the adapter.
     */
    val adapter: TopicsPagerAdapter?
        get() = binding.vpTopicsPager.adapter as TopicsPagerAdapter?

    val viewPager: ViewPager2?
        get() = if (view != null) binding.vpTopicsPager else null

    override fun events(observer: EventObserver<TopicsPagerEvent>): Subscription = events.subscribe(observer)

    fun dispatchEvent(event: TopicsPagerEvent) {
        events.onNext(event)
    }

    /**
     * Only TopicsPagerStore.State is accepted, and any other model fails the cast with
     * ClassCastException.
     */
    override fun render(model: Any) {
        renderModel(model as TopicsPagerStore.State)
    }

    /**
     * Registered in onStart and removed in onStop, so TopicChanged is sent only while the fragment
     * is started.
     */
    private val pageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                notifyPageSelected(position)
            }
        }

    override fun onStart() {
        super.onStart()
        binding.vpTopicsPager.registerOnPageChangeCallback(pageChangeCallback)
        // No TopicViewed is sent before an adapter exists or when the current position is out of
        // range.
        getCurrentTopic()?.let {
            dispatchEvent(TopicsPagerEvent.TopicViewed(it.id, it.name))
        }
    }

    override fun onStop() {
        binding.vpTopicsPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // Runs before super.onStop. If no adapter is set, the stored id becomes null.
        saveTopic()
        super.onStop()
    }

    private fun saveTopic() {
        val position = binding.vpTopicsPager.currentItem
        val topic = adapter?.getTopicId(position)
        getTopicIdStore().currentTopicId = topic
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        setupUi()
        tabLayoutMediator =
            TopicsTabMediator(
                tabs = binding.tlTopicsPager,
                viewPager = binding.vpTopicsPager,
            ) { tab, position -> tab.text = adapter?.getTopic(position)?.name }.apply {
                if (shouldUseCustomTabLayout()) {
                    setTabViewProvider(CustomTabViewProvider())
                }
            }

        // Comes after the mediator is assigned, because any Loaded state rendered from here on
        // uses it.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    private fun shouldUseCustomTabLayout(): Boolean = useCustomTabLayout

    fun renderModel(model: TopicsPagerStore.State) {
        if (activity.isNullOrFinishing()) {
            // Activity is null or finishing, so stop
            ErrorLogger.debug("Activity is null or finishing, so stop now.")
            return
        }

        when (model) {
            is TopicsPagerStore.State.Error -> {
                ErrorLogger.error(model.error)
                // Connectivity is checked at render time to choose between the no-internet screen
                // and the generic error screen.
                if (networkChecker.isConnected()) {
                    binding.stateView.showState(SHOW_ERROR)
                } else {
                    binding.stateView.showState(SHOW_NO_INTERNET)
                }
            }

            TopicsPagerStore.State.Idle,
            TopicsPagerStore.State.Loading,
            -> binding.stateView.showState(SHOW_LOADING)

            is TopicsPagerStore.State.Loaded -> {
                handleSavedState(model)
            }
        }
    }

    /**
     * For example, if isRestored is false and the saved id is 42, the saved id is cleared,
     * RestoreTopic(42) is dispatched and nothing is shown yet. A later Loaded state with
     * isRestored true and no saved id then shows the topics.
     */
    private fun handleSavedState(state: TopicsPagerStore.State.Loaded) {
        val currentTopicId = getTopicIdStore().currentTopicId
        ErrorLogger.debug("checkSavedState currentTopicId: $currentTopicId")
        when {
            shouldRestoreTopic(state, currentTopicId) -> {
                // Cleared before dispatching, so a repeated render does not request the restore
                // again. The id is non-null here because shouldRestoreTopic required it.
                getTopicIdStore().currentTopicId = null
                dispatchEvent(TopicsPagerEvent.RestoreTopic(currentTopicId!!))
            }

            // Once restored with no saved id left, the topics show at the restored topic.
            shouldClearSavedTopic(state, currentTopicId) -> {
                showTopics(state)
            }

            else -> {
                showTopics(state)
            }
        }
    }

    private fun getTopicIdStore(): TopicIdViewModel = topicIdViewModel

    private fun getCurrentTopic(): Topic? {
        val position = binding.vpTopicsPager.currentItem
        // Guards against an empty adapter or a stale position, for example position 3 when only 3
        // topics exist.
        return if (adapter == null || position < 0 || position >= adapter!!.itemCount) {
            null
        } else {
            adapter!!.getTopic(position)
        }
    }

    private fun shouldRestoreTopic(
        state: TopicsPagerStore.State.Loaded,
        currentTopicId: Long?,
    ) = !state.isRestored && currentTopicId != null

    private fun shouldClearSavedTopic(
        state: TopicsPagerStore.State.Loaded,
        currentTopicId: Long?,
    ) = state.isRestored && currentTopicId == null

    private fun notifyPageSelected(position: Int) {
        // With zero topics, no TopicChanged is built, so no topic is looked up.
        if (adapter!!.itemCount <= 0) return
        dispatchEvent(createTopicChangedEvent(position))
    }

    private fun createTopicChangedEvent(position: Int): TopicsPagerEvent.TopicChanged {
        val topic = adapter?.getTopic(position)
        ErrorLogger.debug("checkSavedState onTopicChanged $topic")
        return TopicsPagerEvent.TopicChanged(topic!!)
    }

    @SuppressLint("UnsafeRepeatOnLifecycleDetector")
    private fun setupUi() {
        // Keeps one page on each side of the current page created.
        binding.vpTopicsPager.offscreenPageLimit = 1
        viewLifecycleOwner.lifecycleScope.launch {
            // Retry clicks are collected only while resumed; collection is cancelled below that
            // state and restarted on the next resume, and ends with this view.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                binding.stateView
                    .retryClicks
                    .collect {
                        dispatchEvent(TopicsPagerEvent.RetryClicked)
                    }
            }
        }
    }

    private fun showTopics(state: TopicsPagerStore.State.Loaded) {
        binding.stateView.showState(SHOW_CONTENT)
        // The first show creates the adapter and attaches the mediator once. Later states only
        // replace the adapter's topics.
        if (binding.vpTopicsPager.adapter == null) {
            binding.vpTopicsPager.adapter =
                TopicsPagerAdapter(this).apply {
                    setTopics(state.topics)
                }
            tabLayoutMediator.attach()
        } else {
            adapter?.setTopics(state.topics)
        }
        // With topics [A, B, C] and C as the selected topic, the index is 2, so the pager jumps to
        // page 2 without animation. A result of -1 or the index already shown leaves the page
        // alone, which avoids a redundant selection callback.
        if (state.showFirstTopic) {
            binding.vpTopicsPager.setCurrentItem(FIRST_PAGE, false)
        } else {
            val topicIndex = adapter!!.getTopicPosition(state.selectedTopicId)
            if (topicIndex >= 0 && binding.vpTopicsPager.currentItem != topicIndex) {
                binding.vpTopicsPager.setCurrentItem(topicIndex, false)
            }
        }
    }

    companion object {
        private const val SHOW_CONTENT = -1
        private const val SHOW_LOADING = 0
        private const val SHOW_NO_INTERNET = 1
        private const val SHOW_ERROR = 2
        private const val FIRST_PAGE = 0
    }
}
