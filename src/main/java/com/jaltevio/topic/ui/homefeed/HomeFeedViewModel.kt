/*
 * Connects HomeFeedFragment to an MVIKotlin store built once for each view model. While the view's
 * lifecycle is between create and destroy, store states go to the view, labels go to render, and
 * view events pass through mapAction to become store intents. The paywall decision is made during
 * that mapping, from the subscription state at the moment of the click. When the view model is
 * cleared, the store receives a Cleared intent and is then disposed.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import flavor.FlavorConfig
import kotlinx.coroutines.flow.map
import subscription.SubscriptionRepository

class HomeFeedViewModel(
    homeFeedExecutor: HomeFeedExecutor,
    private val flavorConfig: FlavorConfig,
    private val subscriptionAccessor: SubscriptionRepository
) : ViewModel() {

    /**
     * The store lives as long as the view model, so it outlives each re-created fragment view. The
     * logging factory wraps the default one, so store activity is logged.
     */
    private val store =
        HomeFeedStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), homeFeedExecutor).create(subscriptionAccessor)

    /**
     * Holds the mapping function as a plain function, so the event flow can pass it straight to
     * map.
     */
    private val actionToIntent: (HomeFeedEvent) -> HomeFeedStore.Intent = this::mapAction

    // A paywall applies only to users without a subscription, for articles that require one,
    // and only where the flavor enables it.
    private fun isPaywallRequired(isArticleSubscriptionRequired: Boolean): Boolean {
        return !subscriptionAccessor.hasActiveSubscription() && isArticleSubscriptionRequired && flavorConfig.isPaywallEnabled()
    }

    /**
     * These connections are active only during the binder lifecycle set in onViewCreated.
     */
    private fun BindingsBuilder.bindLifecycle(view: HomeFeedFragment) {
        store.states bindTo view
        store.labels bindTo view::render
        view.events.map(actionToIntent) bindTo store
        store.init()
    }

    /**
     * The when is exhaustive over the sealed class, so any new event needs a branch here. Only
     * TeaserClicked and TagClicked get a paywall flag; for example, an active subscription gives
     * false even for an article that requires one.
     */
    private fun mapAction(action: HomeFeedEvent): HomeFeedStore.Intent = when (action) {
        is HomeFeedEvent.Resume -> HomeFeedStore.Intent.Resume
        is HomeFeedEvent.Pause -> HomeFeedStore.Intent.Pause
        is HomeFeedEvent.Refresh -> HomeFeedStore.Intent.Refresh
        is HomeFeedEvent.TeaserClicked -> {
            HomeFeedStore.Intent.TeaserClicked(
                action.teaserArticleClick,
                isPaywallRequired(action.teaserArticleClick.article.isSubscriptionRequired)
            )
        }
        is HomeFeedEvent.SavedArticleClicked -> { HomeFeedStore.Intent.SavedArticleClicked(action.teaserArticleClick) }
        is HomeFeedEvent.TagClicked -> {
            HomeFeedStore.Intent.TagClicked(
                action.teaserArticleClick,
                isPaywallRequired(action.teaserArticleClick.article.isSubscriptionRequired)
            )
        }
        is HomeFeedEvent.CommentsClicked -> { HomeFeedStore.Intent.CommentsClicked(action.teaserArticleClick) }
        is HomeFeedEvent.RemoveAdsClicked -> { HomeFeedStore.Intent.RemoveAdsClicked }
        is HomeFeedEvent.ContinueToTopicClicked -> {
            HomeFeedStore.Intent.ContinueToTopicClicked(action.topicKey, action.topicName, action.position)
        }
        is HomeFeedEvent.TrackHeaderDisplayed -> {
            HomeFeedStore.Intent.TrackHeaderDisplayed(action.topicKey)
        }
        is HomeFeedEvent.RequestMantisData -> { HomeFeedStore.Intent.RequestMantisData(action.articles) }
        is HomeFeedEvent.InFeedPlacementDismissed -> { HomeFeedStore.Intent.InFeedPlacementDismissed(action.type) }
        is HomeFeedEvent.OpenAuthFlow -> {
            HomeFeedStore.Intent.OpenAuthFlow(action.ssoEventOrigin)
        }
    }

    /**
     * CREATE_DESTROY starts the bindings on create and stops them on destroy, so a new view binds
     * again.
     */
    fun onViewCreated(view: HomeFeedFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            this.bindLifecycle(view)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cleared is sent before dispose, so the store is still active when it receives it.
        store.accept(HomeFeedStore.Intent.Cleared)
        store.dispose()
    }
}
