package com.jaltevio.article.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.jaltevio.article.ui.detail.ArticleDetailStore.ArticleDetailIntent
import com.jaltevio.domain.model.ArticleUi
import kotlinx.coroutines.flow.map

/**
 * Owns one store for the screen. Each new view binds to that same store, so state survives view
 * recreation.
 */
class ArticleDetailViewModel(
    articleDetailExecutor: ArticleDetailExecutor,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Created on first access, so the saved state is read only when the view binds or a retry or
     * dismiss arrives.
     */
    private val store: ArticleDetailStore by lazy {
        createStore(savedStateHandle, articleDetailExecutor)
    }

    private val actionMapper: (ArticleDetailAction) -> ArticleDetailIntent = ::mapAction

    fun onViewCreated(
        view: ArticleDetailMviView,
        lifecycle: Lifecycle,
    ) {
        // Bindings run from the view lifecycle's create to its destroy. The store lives on after
        // that and is freed only in onCleared.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            bindView(this@ArticleDetailViewModel, view)
        }
    }

    fun onRetry() {
        store.accept(ArticleDetailIntent.Retry)
    }

    fun onDismiss() {
        store.accept(ArticleDetailIntent.Dismiss)
    }

    override fun onCleared() {
        super.onCleared()
        // The store is disposed here rather than on view destroy, so a recreated view gets the
        // existing state instead of a fresh load.
        store.dispose()
    }

    companion object {
        private fun createStore(
            savedStateHandle: SavedStateHandle,
            articleDetailExecutor: ArticleDetailExecutor,
        ): ArticleDetailStore {
            // The screen must be opened with an "articleUi" entry. If it is missing, `!!` throws a
            // NullPointerException when the store is first created.
            val articleUi = savedStateHandle.get<ArticleUi>("articleUi")!!
            return ArticleDetailStoreFactory(
                storeFactory = k1.d_2(l1.b_2()),
                articleDetailExecutor = articleDetailExecutor,
            ).create(articleUi, articleUi.asArticle)
        }

        private fun BindingsBuilder.bindView(
            viewModel: ArticleDetailViewModel,
            view: ArticleDetailMviView,
        ) {
            viewModel.store.states bindTo view
            viewModel.store.labels bindTo { view.handleLabel(it) }
            // View events pass through mapAction before they reach the store, which only accepts
            // intents.
            view.events.map { viewModel.actionMapper(it) } bindTo viewModel.store
            // Starts the store only once all bindings are in place
            viewModel.store.onBind()
        }

        /**
         * This when has no else branch, so a new ArticleDetailAction type will not compile until
         * it is mapped here.
         */
        private fun mapAction(action: ArticleDetailAction) =
            when (action) {
                is ArticleDetailAction.OpenLink -> ArticleDetailIntent.OpenLink(action.url, action.title)
                is ArticleDetailAction.OpenGallery -> ArticleDetailIntent.OpenGallery(action.images, action.position)
                ArticleDetailAction.NavigateBack -> ArticleDetailIntent.NavigateBack
                ArticleDetailAction.Refresh -> ArticleDetailIntent.Refresh
                is ArticleDetailAction.Share -> ArticleDetailIntent.Share(action.article)
                is ArticleDetailAction.ToggleBookmark -> ArticleDetailIntent.ToggleBookmark(action.article)
                is ArticleDetailAction.OpenComments -> ArticleDetailIntent.OpenComments(action.article)
                ArticleDetailAction.OpenSettings -> ArticleDetailIntent.OpenSettings
                is ArticleDetailAction.OpenTopic -> ArticleDetailIntent.OpenTopic(action.topic)
                is ArticleDetailAction.OpenAuthor -> ArticleDetailIntent.OpenAuthor(action.author)
                ArticleDetailAction.ScrollToTop -> ArticleDetailIntent.ScrollToTop
                ArticleDetailAction.ChangeTextSize -> ArticleDetailIntent.ChangeTextSize
                is ArticleDetailAction.PlayVideo -> ArticleDetailIntent.PlayVideo(action.video)
                is ArticleDetailAction.OpenRelatedArticle -> ArticleDetailIntent.OpenRelatedArticle(action.article, action.position)
                is ArticleDetailAction.ToggleFollow -> ArticleDetailIntent.ToggleFollow(action.topic)
                is ArticleDetailAction.TrackScrollDepth -> ArticleDetailIntent.TrackScrollDepth(action.depth)
                is ArticleDetailAction.AdDismissed -> ArticleDetailIntent.AdDismissed
                ArticleDetailAction.ShowPaywall -> ArticleDetailIntent.ShowPaywall
                ArticleDetailAction.Login -> ArticleDetailIntent.Login
                ArticleDetailAction.Register -> ArticleDetailIntent.Register
                ArticleDetailAction.Subscribe -> ArticleDetailIntent.Subscribe
                is ArticleDetailAction.OpenPhoto -> ArticleDetailIntent.OpenPhoto(action.photo, action.position)
                ArticleDetailAction.CloseGallery -> ArticleDetailIntent.CloseGallery
                is ArticleDetailAction.OpenTag -> ArticleDetailIntent.OpenTag(action.tag)
                is ArticleDetailAction.ReadAloud -> ArticleDetailIntent.ReadAloud(action.text)
                is ArticleDetailAction.OpenEmbed -> ArticleDetailIntent.OpenEmbed(action.embed)
                is ArticleDetailAction.OpenLiveEvent -> ArticleDetailIntent.OpenLiveEvent(action.eventId, action.title, action.url)
                ArticleDetailAction.OpenNotifications -> ArticleDetailIntent.OpenNotifications
                ArticleDetailAction.Resume -> ArticleDetailIntent.Resume
            }
    }
}
