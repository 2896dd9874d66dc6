/*
 * Shows discover content in a RecyclerView and turns adapter events into snackbars, sign-in
 * prompts, SSO sheets or topic flows through DiscoverInteractor. A load starts once when the view
 * is created, again on each navigation event other than Tab.DISCOVER, and on SSO actions, and
 * every result goes through showContent. Subscriptions collect in one CompositeDisposable that
 * onDestroyView clears. The first visible row is saved to the activity-scoped view model in
 * onStop, then read back and cleared when the next view is set up.
 */
package com.jaltevio.discover

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import activityresult.ActivityResultEvent
import activityresult.ActivityResultProcessor
import com.jaltevio.discover.databinding.FragmentDiscoverBinding
import com.jaltevio.sharedui.utils.SnackbarUtils
import dagger.hilt.android.AndroidEntryPoint
import deviceconfig.DeviceConfig
import discoverdata.ContentItem
import discoverdata.DiscoverEvent
import discoverdata.DiscoverRepository
import discoverdata.Tab
import fragmentutils.isUnavailable
import delegates.viewBinding
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.ErrorLogger as Logger
import vb.AuthNavigation
import routing.DiscoverNavigation
import schedulers.RxSchedulers
import rx.RxUtil
import shared.DiscoverViewModel
import ee.SsoErrorHandler
import cb.SsoEventListener
import ra.SsoRepository
import bb.SsoError
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser
import analytics.AnalyticsRepository as Analytics
import base.BaseFragment

@AndroidEntryPoint(BaseFragment::class)
class DiscoverFragment : Hilt_DiscoverFragment(R.layout.fragment_discover) {

    @Inject lateinit var ssoRepository: SsoRepository
    @Inject lateinit var authNavigation: AuthNavigation
    @Inject lateinit var repository: DiscoverRepository
    @Inject lateinit var navigation: DiscoverNavigation
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var deviceConfig: DeviceConfig
    @Inject lateinit var schedulerProvider: RxSchedulers

    private val binding by viewBinding(FragmentDiscoverBinding::bind)
    /**
     * Cleared rather than disposed, so the same instance still accepts subscriptions when the view
     * is recreated.
     */
    private val disposables = CompositeDisposable()

    private val adapter by lazy { DiscoverAdapter() }
    /**
     * Lazy, so the interactor is built on first use, after Hilt has filled the injected fields it
     * takes.
     */
    private val interactor by lazy {
        DiscoverInteractor(
            ssoRepository = ssoRepository,
            repository = repository,
            navigation = navigation,
            analytics = analytics,
            schedulerProvider = schedulerProvider,
        )
    }

    /**
     * Scoped to the host activity, so the saved scroll position outlives this fragment's view.
     */
    private val viewModel: DiscoverViewModel by activityViewModels()
    /**
     * Row to scroll to after each content submit. It is 0 unless setupRecyclerView found a saved
     * position, and it does not change afterwards.
     */
    private var scrollPosition = 0

    /**
     * Errors are shown, and a successful sign-in reloads the content for the signed-in user.
     */
    private val ssoListener = object : SsoEventListener {
        override fun onSsoEvent(
            userInfo: SsoResult<SsoUser>,
            ssoEventOrigin: SsoEvent.SsoEventOrigin,
        ) {
            subscribeToContent()
        }

        override fun onSsoError(ssoError: SsoError) {
            SsoErrorHandler.handle(ssoError, binding.root, requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        subscribeToEvents()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes to ActivityResultProcessor inside a coroutine tied to the fragment's
        // lifecycle, so the hand-off is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            ActivityResultProcessor.process(ActivityResultEvent.ActivityResult(requestCode, resultCode, data))
        }
    }

    override fun onDestroyView() {
        // Drops subscriptions first, so no load result reaches showContent once the view is torn
        // down.
        disposables.clear()
        adapter.dispose()
        super.onDestroyView()
    }

    override fun onStop() {
        // The cast holds because setupRecyclerView installs a LinearLayoutManager. The first
        // visible row, for example 7, is stored and becomes scrollPosition on the next view.
        val layoutManager = binding.recycler.layoutManager as LinearLayoutManager
        viewModel.setSavedPosition(
            layoutManager.findFirstVisibleItemPosition(),
        )
        super.onStop()
    }

    private fun subscribeToEvents() {
        // Loads run through switchMapSingle, so a newer trigger drops the pending load and only
        // the latest result is shown.
        disposables.add(
            createEventStream()
                .switchMapSingle { loadContent() }
                .compose(applyObservableSchedulers())
                .subscribe(::showContent, Logger::log),
        )
        // The interactor maps each adapter event to a DiscoverEvent, and a newer event drops the
        // pending mapping of the older one.
        disposables.add(
            adapter.events()
                .switchMapSingle(interactor::topicContent)
                .compose(applyObservableSchedulers())
                .subscribe(::handleEvent, Logger::log),
        )
    }

    private fun createEventStream(): Observable<Any> =
        Observable.merge(
            createNotificationTrigger(),
            createNavigationEvents(),
        )

    /**
     * Emits one value at once, so the merged stream triggers the first load as soon as it is
     * subscribed.
     */
    private fun createNotificationTrigger(): Observable<Any> = Observable.just(RxUtil.NOTIFICATION)

    /**
     * Only navigation events whose value is not Tab.DISCOVER pass the filter and start a reload.
     */
    private fun createNavigationEvents() =
        NavigationEvents(schedulerProvider.ui()).observe()
            .filter { it != Tab.DISCOVER }

    /**
     * A standalone load outside the switchMap stream, so newer triggers do not cancel it.
     * Whichever load finishes last sets the list.
     */
    private fun subscribeToContent() {
        disposables.add(
            loadContent()
                .compose(applySingleSchedulers())
                .subscribe(::showContent, Logger::log),
        )
    }

    private fun setupRecyclerView() {
        binding.recycler.layoutManager = LinearLayoutManager(activity)
        binding.recycler.adapter = adapter

        // Reading and then nulling the saved value means it applies to one view only. When nothing
        // is saved, scrollPosition stays 0.
        viewModel.savedPosition()?.run {
            scrollPosition = this
            viewModel.setSavedPosition(null)
        }
    }

    private fun handleEvent(e: DiscoverEvent) {
        when (e) {
            is DiscoverEvent.ShowTopicSnackbar -> showTopicSnackbar(e.topic)
            is DiscoverEvent.LaunchTopicFlow -> launchTopicFlow(e.topic)
            is DiscoverEvent.ShowLoginPrompt -> showLoginPrompt()
            is DiscoverEvent.LaunchSignIn -> launchSignIn()
            is DiscoverEvent.LaunchSsoFlow -> launchSsoFlow()
        }
    }

    fun showContent(content: List<ContentItem>) {
        adapter.submit(content)
        // Runs after every submit, so each new list is scrolled to scrollPosition.
        binding.recycler.layoutManager?.scrollToPosition(scrollPosition)
    }

    fun showTopicSnackbar(topic: ContentItem.Topic) {
        // The host activity must implement SnackbarUtils.SnackBarContainer, or the cast below
        // throws.
        if (!isUnavailable(activity)) {
            (activity as SnackbarUtils.SnackBarContainer).showSnackbar(getTopicSnackbarText(topic))
        }
    }

    private fun showLoginPrompt() {
        if (!isUnavailable(activity)) {
            interactor.loginPrompt(requireActivity())
        }
    }

    private fun getTopicSnackbarText(topic: ContentItem.Topic): String {
        return if (topic.isAdded)
            getString(R.string.snackbar_topic_added)
        else
            getString(R.string.snackbar_topic_removed)
    }

    private fun launchTopicFlow(topic: ContentItem.Topic) {
        if (!isUnavailable(activity)) {
            interactor.topicFlow(requireActivity(), topic)
        }
    }

    private fun launchSignIn() {
        if (!isUnavailable(activity)) {
            interactor.signIn(requireActivity())
        }
    }

    private fun launchSsoFlow() {
        // This one-off reload starts before the SSO sheet opens and does not wait for its outcome;
        // ssoListener reloads again once the sign-in succeeds.
        subscribeToContent()

        authNavigation.showSso(
            ssoEventOrigin = SsoEvent.SsoEventOrigin.Discover,
            supportFragmentManager = requireActivity().supportFragmentManager,
            ssoEventListener = ssoListener,
        )
    }

    /**
     * deviceConfig.config() is read on each call, so every reload, including those inside
     * switchMapSingle, uses the current config.
     */
    private fun loadContent(): Single<List<ContentItem>> =
        interactor.load(deviceConfig.config())

    /**
     * Thread choice is left to schedulerProvider, and both helpers keep the element type
     * unchanged.
     */
    private fun <T> applyObservableSchedulers(): ObservableTransformer<T, T> = schedulerProvider.observableTransformer()

    private fun <T> applySingleSchedulers(): SingleTransformer<T, T> =
        schedulerProvider.singleTransformer()

    companion object
}
