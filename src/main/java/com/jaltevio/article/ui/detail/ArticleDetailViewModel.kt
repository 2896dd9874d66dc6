/*
 * Owns an MVIKotlin store for one article's detail page and connects it to a view. The store is
 * built lazily from the article held in saved state, with automatic start turned off. Each time a
 * view is created, its states, labels and events are bound to the store for the view's
 * create-to-destroy span. The store is started only once, after the first set of bindings exists.
 * Resume and pause are forwarded as intents, view events are mapped to intents against the current
 * state, and the store is disposed when the ViewModel is cleared.
 */
package com.jaltevio.article.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.subscribe
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.article.ui.detail.ArticleDetailStore.Intent as ArticleDetailIntent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.jaltevio.domain.model.ArticleUi
import kotlinx.coroutines.flow.mapNotNull

@HiltViewModel
class ArticleDetailViewModel @Inject constructor(
    articleDetailExecutor: ArticleDetailExecutor,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Set after the first binding, so a later view bound to the same ViewModel gets new bindings
     * but does not start the store again.
     */
    private var started = false

    /**
     * Built on first access rather than at construction, so a retry or an incoming event before
     * any view exists would also create it.
     */
    private val store: ArticleDetailStore by lazy {
        createStore(savedStateHandle, articleDetailExecutor)
    }

    /**
     * Reads store.state at the moment each event arrives, so content lookups in mapAction use
     * whatever content the store currently holds.
     */
    private val actionMapper: (ArticleEvent) -> ArticleDetailIntent? = { mapAction(it, store.state) }

    fun onViewCreated(
        view: ArticleDetailMviView,
        lifecycle: Lifecycle,
        isActivityResumed: () -> Boolean,
    ) {
        // Bindings start when the lifecycle is created and end when it is destroyed, so each new
        // view is wired again.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            bindView(this@ArticleDetailViewModel, view)
        }
        // The page in front is resumed (and follows the article's audio); one that leaves the front is paused.
        lifecycle.subscribe(
            onResume = { store.accept(ArticleDetailIntent.Resume(shouldDisplayBlurredBackground = false, isNewsDigestArticle = false)) },
            onPause = { store.accept(ArticleDetailIntent.Pause(percentageViewed = 0, isActivityResumed = isActivityResumed())) },
        )
    }

    /**
     * Sends the same intent as the view's own ArticleEvent.Retry.
     */
    fun onRetry() {
        store.accept(ArticleDetailIntent.RefreshContent)
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

    companion object {
        private fun createStore(
            savedStateHandle: SavedStateHandle,
            articleDetailExecutor: ArticleDetailExecutor,
        ): ArticleDetailStore {
            // The article must be in saved state under this key; if it is missing, the !! throws
            // and the store cannot be created.
            val articleUi = savedStateHandle.get<ArticleUi>("articleUi")!!
            // Logging wraps the default factory. A null topic key is passed as an empty string.
            // With autoInit false, nothing runs until init() in bindView.
            return ArticleDetailStoreFactory(
                storeFactory = LoggingStoreFactory(DefaultStoreFactory()),
                articleDetailExecutor = articleDetailExecutor,
            ).create(articleUi, articleUi.topicKey.orEmpty(), autoInit = false)
                .apply { listenToRemoteContentProcessor() }
        }

        private fun BindingsBuilder.bindView(
            viewModel: ArticleDetailViewModel,
            view: ArticleDetailMviView,
        ) {
            viewModel.store.states bindTo view
            viewModel.store.labels bindTo { view.handleLabel(it) }
            // Null results are dropped by mapNotNull. For example, a CoverClick whose id matches
            // the first content item becomes LeadMediaClicked. One matching a later GalleryContent
            // becomes GalleryClicked, and any other id maps to null and never reaches the store.
            view.events.mapNotNull { viewModel.actionMapper(it) } bindTo viewModel.store
            // Starts the store only once all bindings are in place
            if (!viewModel.started) viewModel.store.init()
            // Set after the check so init() runs exactly once per ViewModel.
            viewModel.started = true
        }

        /**
         * The one place where the content's events become the store's intents; null for the
         * events that the view handles itself (links).
         */
        private fun mapAction(event: ArticleEvent, state: ArticleDetailStore.State): ArticleDetailIntent? =
            when (event) {
                // The first item is the article's lead media.
                is ArticleEvent.CoverClick -> if (state.content?.firstOrNull()?.contentId == event.id) ArticleDetailIntent.LeadMediaClicked
                    else state.content?.firstOrNull { it.contentId == event.id }
                    ?.let { it as? com.jaltevio.domain.model.content.GalleryContent }?.let { ArticleDetailIntent.GalleryClicked(it) }
                is ArticleEvent.YoutubeVideoClick -> ArticleDetailIntent.YoutubeVideoClicked(state.content?.firstOrNull { it.contentId == event.id })
                is ArticleEvent.JwVideoClick -> ArticleDetailIntent.JwVideoClicked(state.content?.firstOrNull { it.contentId == event.id })
                is ArticleEvent.ImageClick -> ArticleDetailIntent.ImageClicked(event.content)
                is ArticleEvent.OpenUrl -> null
                is ArticleEvent.PaywallShown -> ArticleDetailIntent.PaywallDisplayed(event.type)
                ArticleEvent.PrimaryTagClicked -> ArticleDetailIntent.PrimaryTagPlacementClicked
                is ArticleEvent.TagClick -> ArticleDetailIntent.TagClicked(event.tag)
                is ArticleEvent.AuthorClick -> ArticleDetailIntent.AuthorClicked(event.author)
                is ArticleEvent.Share -> ArticleDetailIntent.ShareClicked(event.title, event.idType)
                is ArticleEvent.SignIn -> ArticleDetailIntent.LoginClicked(event.origin)
                is ArticleEvent.Subscribe -> ArticleDetailIntent.SubscribeClicked(event.trigger)
                // Both WhatsApp actions lead to the same intent, so the store cannot tell them
                // apart.
                ArticleEvent.WhatsAppJoinClicked, ArticleEvent.WhatsAppShareClicked -> ArticleDetailIntent.SecondaryPlacementClicked
                ArticleEvent.Retry -> ArticleDetailIntent.RefreshContent
                ArticleDetailEvent.ListenClick -> ArticleDetailIntent.TextToSpeechClicked
                ArticleDetailEvent.CommentsClick -> ArticleDetailIntent.CommentsClicked
                ArticleDetailEvent.SaveClick -> ArticleDetailIntent.SaveClicked
                is ArticleDetailEvent.ShareClick -> ArticleDetailIntent.ShareClicked(event.title, event.idType)
                is ArticleDetailEvent.SubscribeClicked -> ArticleDetailIntent.SubscribeClicked(event.trigger)
                // Reporting that the placement was shown is treated as a view of it, not a click.
                ArticleDetailEvent.WhatsAppPlacementShown -> ArticleDetailIntent.PlacementViewed
            }
    }
}
