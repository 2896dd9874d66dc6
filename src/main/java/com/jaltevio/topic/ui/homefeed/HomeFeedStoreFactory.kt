/*
 * Builds the home feed MVI store and wraps it so the store can also follow article detail events.
 * The returned wrapper passes state, labels, intents, init and dispose through to a store made by
 * the injected StoreFactory. That store uses RefreshAction as its bootstrapper, the shared
 * homeFeedExecutor and HomeFeedReducer. The bootstrap dispatches a topics load that carries the
 * subscription flag, the executor turns actions and intents into messages, and the reducer folds
 * those messages into HomeFeedState. listenToUpdateEvents starts a single collector job, and
 * dispose cancels that job before disposing the store.
 */
package com.jaltevio.topic.ui.homefeed

import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineBootstrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import zb.SubscriptionRepository
import zf.ArticleDetailEvent
import zf.TextToSpeechHandler

internal class HomeFeedStoreFactory(
    private val storeFactory: StoreFactory,
    val homeFeedExecutor: HomeFeedExecutor,
) {

    /**
     * Pass autoInit = false to hold back the bootstrap load until init() is called on the returned
     * store.
     */
    fun create(
        subscriptionAccessor: SubscriptionRepository,
        autoInit: Boolean = true
    ): HomeFeedStore =
        HomeFeedStoreImpl(autoInit, subscriptionAccessor)

    /**
     * The flag is captured when the store is built, so the bootstrap load uses the subscription
     * status from construction time, not from init time.
     */
    private class RefreshAction(private val isSubscriptionActive: Boolean): CoroutineBootstrapper<HomeFeedAction>() {
        /**
         * Dispatches the initial load with the current subscription status
         */
        override fun invoke() {
            dispatch(
                HomeFeedAction.LoadTopicsBootstrap(
                    isSubscriptionActive
                )
            )
        }
    }

    /**
     * Each message changes only its own fields. Error leaves loading as it is, Loading sets
     * loading and clears error, TeasersResult sets loading to false and replaces all three item
     * lists but leaves error untouched, and RefreshAfterSubscription changes only
     * subscriptionActive.
     */
    private object HomeFeedReducer :
        Reducer<HomeFeedStore.HomeFeedState, HomeFeedState> {
        override fun HomeFeedStore.HomeFeedState.reduce(
            msg: HomeFeedState
        ): HomeFeedStore.HomeFeedState {
            return when (msg) {
                is HomeFeedState.Error -> {
                    copy(
                        error = msg.error
                    )
                }
                HomeFeedState.Loading -> {
                    copy(
                        loading = true,
                        error = null
                    )
                }
                is HomeFeedState.TeasersResult -> {
                    copy(
                        loading = false,
                        homeFeedItems = msg.homeFeedItems,
                        teaserItems = msg.teaserItems,
                        adTeaserItems = msg.adTeaserItems
                    )
                }
                is HomeFeedState.RefreshAfterSubscription -> {
                    copy(
                        subscriptionActive = msg.subscriptionActive
                    )
                }
            }
        }
    }

    private inner class HomeFeedStoreImpl(autoInit: Boolean, subscriptionAccessor: SubscriptionRepository) :
        HomeFeedStore,
        Store<HomeFeedStore.HomeFeedIntent,
                HomeFeedStore.HomeFeedState,
                HomeFeedStore.HomeFeedLabel>
    {
        /**
         * isSubscriptionActive() is called once for the initial state and again for the
         * bootstrapper, and these are two separate reads.
         */
        private val store = storeFactory.create(
            "HomeFeedStore",
            autoInit,
            HomeFeedStore.HomeFeedState(
                subscriptionActive = subscriptionAccessor.isSubscriptionActive()
            ),
            RefreshAction(subscriptionAccessor.isSubscriptionActive()),
            { homeFeedExecutor },
            HomeFeedReducer
        )

        // Forwards item updates and refresh requests from the article detail events to the store
        override fun listenToUpdateEvents() {
            // Cancelling any earlier job first leaves only one collector, so repeated calls do not
            // forward each event twice.
            job?.cancel()
            job = CoroutineScope(homeFeedExecutor.coroutineContext).launch {
                TextToSpeechHandler.events()
                    .filter { event ->
                        event is ArticleDetailEvent.ItemUpdated || event is ArticleDetailEvent.RefreshRequested
                    }
                    .collectLatest { event ->
                        when (event) {
                            is ArticleDetailEvent.ItemUpdated -> accept(
                                HomeFeedStore.HomeFeedIntent.UpdateItem(
                                    event.id,
                                    event.value
                                )
                            )
                            is ArticleDetailEvent.RefreshRequested -> {
                                // A refresh intent is forwarded only while the collecting job
                                // still reports itself as active.
                                if (job?.isActive == true) {
                                    accept(HomeFeedStore.HomeFeedIntent.Refresh)
                                }
                            }
                            else -> Unit
                        }
                    }
            }
        }

        override fun dispose() {
            // The collector is stopped first so that it sends no more intents once the store is
            // disposed.
            job?.cancel()
            store.dispose()
        }

        override val state: HomeFeedStore.HomeFeedState
            get() = store.state

        override fun labels(observer: Observer<HomeFeedStore.HomeFeedLabel>): Disposable =
            store.labels(observer)

        override fun states(observer: Observer<HomeFeedStore.HomeFeedState>): Disposable =
            store.states(observer)

        override fun accept(intent: HomeFeedStore.HomeFeedIntent) = store.accept(intent)

        override fun init() = store.init()

        /**
         * Stays null until listenToUpdateEvents first runs, then holds the current collector so it
         * can be replaced or cancelled.
         */
        private var job: Job? = null
    }
}
