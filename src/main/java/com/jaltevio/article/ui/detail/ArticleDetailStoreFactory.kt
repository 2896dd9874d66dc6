/*
 * Builds the article detail store by wrapping an MVIKotlin store made by the injected
 * StoreFactory. The wrapped store starts with a state holding the article and topic key, and uses
 * a bootstrapper that dispatches one load action, the injected executor and a stateless reducer.
 * The wrapper forwards states, labels, intents, init and dispose to that store. It also adds a
 * coroutine that turns remote content "received" events into RemoteProcessorDone intents. All
 * stores from one factory share the same executor instance, because the executor factory lambda
 * returns it rather than building a new one.
 */
package com.jaltevio.article.ui.detail

import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineBootstrapper
import com.jaltevio.article.ui.detail.ArticleDetailStore.Intent as ArticleDetailIntent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Label as ArticleDetailLabel
import com.jaltevio.article.ui.detail.ArticleDetailStore.State as ArticleDetailState
import com.jaltevio.domain.model.ArticleUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import remotecontent.RemoteContentEvent
import remotecontent.RemoteContentProcessor

/**
 * Creates ArticleDetailStore instances backed by the given store factory and
 * executor.
 */
class ArticleDetailStoreFactory constructor(
    private val storeFactory: StoreFactory,
    private val articleDetailExecutor: ArticleDetailExecutor
) {

    /**
     * Create an ArticleDetailStore with its initial state and bootstrap
     * action
     */
    fun create(
        articleUi: ArticleUi,
        topicKey: String,
        autoInit: Boolean = true
    ): ArticleDetailStore = ArticleDetailStoreImpl(
        autoInit,
        articleUi,
        topicKey
    )

    /**
     * Inner so it can read the factory's storeFactory and articleDetailExecutor; every Store
     * member delegates to the wrapped store.
     */
    private inner class ArticleDetailStoreImpl constructor(
        autoInit: Boolean,
        articleUi: ArticleUi,
        topicKey: String
    ): ArticleDetailStore, Store<ArticleDetailIntent, ArticleDetailState,
        ArticleDetailLabel> {
        private val store: Store<ArticleDetailIntent, ArticleDetailState,
            ArticleDetailLabel>

        // Stays null until listenToRemoteContentProcessor runs; dispose cancels it so the
        // collection stops with the store.
        private var job: Job? = null

        init {
            // With autoInit false the bootstrapper does not run until init is called on this
            // wrapper.
            this.store = storeFactory.create(
                name = "ArticleDetailStore",
                autoInit = autoInit,
                initialState = ArticleDetailState(
                    articleUi = articleUi,
                    topicKey = topicKey
                ),
                bootstrapper = ArticleDetailBootstrapper(
                    articleUi, topicKey
                ),
                executorFactory = { articleDetailExecutor },
                reducer = ArticleDetailReducer
            )
        }

        override fun listenToRemoteContentProcessor() {
            // The scope has no parent, so the collection runs on the executor's main context until
            // dispose cancels the job.
            val scope = CoroutineScope(articleDetailExecutor.mainContext)
            job = scope.launch {
                RemoteContentProcessor.events.collect { event ->
                    when(event) {
                        is RemoteContentEvent.ContentReceived -> {
                            // The flag is true when the event carries no content, e.g. a
                            // null-content event for key k gives RemoteProcessorDone(k, true); any
                            // other event type is ignored.
                            store.accept(ArticleDetailIntent.RemoteProcessorDone(
                                event.key, event.content == null
                            ))
                        }
                        else -> Unit
                    }
                }
            }
        }

        // The returned Disposable stops only this observer, not the store.
        override fun labels(
            observer: Observer<ArticleDetailLabel>
        ): Disposable {
            return store.labels(observer)
        }

        override fun dispose() {
            // Cancels the remote content collection (if listenToRemoteContentProcessor has run),
            // then the store with its executor.
            this.job?.cancel()
            store.dispose()
        }

        override val isDisposed: Boolean
            get() = store.isDisposed

        override fun states(
            observer: Observer<ArticleDetailState>
        ): Disposable {
            return store.states(observer)
        }

        override fun accept(intent: ArticleDetailIntent) {
            store.accept(intent)
        }

        override val state: ArticleDetailState
            get() = store.state

        // Only needed when the store was created with autoInit false.
        override fun init() {
            store.init()
        }
    }

    private class ArticleDetailBootstrapper constructor(
        private val articleUi: ArticleUi,
        private val topicKey: String
    ): CoroutineBootstrapper<ArticleDetailAction>() {
        /**
         * Runs at store init and dispatches one action carrying the article and topic key passed
         * to create.
         */
        override fun invoke() {
            dispatch(
                ArticleDetailAction.LoadArticle(
                    articleUi, topicKey
                )
            )
        }
    }

    private object ArticleDetailReducer :
        Reducer<ArticleDetailState, ArticleDetailMessage> {
        override fun ArticleDetailState.reduce(
            msg: ArticleDetailMessage
        ): ArticleDetailState {
            // Start replaces article, topic key and metered flag; Loaded marks content loaded and
            // clears isEmpty; Empty leaves isContentLoaded as it was.
            return when (msg) {
                is ArticleDetailMessage.Start -> copy(
                    articleUi = msg.articleUi,
                    topicKey = msg.topicKey,
                    meteredEnabled = msg.meteredEnabled
                )
                is ArticleDetailMessage.Loaded -> copy(
                    content = msg.content,
                    isContentLoaded = true,
                    isEmpty = false,
                    isLocked = msg.isLocked,
                    primaryTagPlacementShown = msg.primaryTagPlacementShown,
                    inFeedPlacementShown = msg.inFeedPlacementShown
                )
                // Nothing to show: the screen's empty state.
                ArticleDetailMessage.Empty -> copy(
                    content = emptyList(),
                    isEmpty = true
                )
            }
        }
    }
}
