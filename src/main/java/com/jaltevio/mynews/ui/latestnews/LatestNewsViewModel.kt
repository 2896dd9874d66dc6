/*
 * Connects the latest-news fragment to an MVIKotlin store built from the given executor and a
 * logging wrapper around the default factory. attach binds store states and labels to the
 * fragment, and the fragment's events, mapped to store actions, back into the store, for the
 * lifecycle's create-to-destroy span. It then calls store.init(). mapAction turns each screen
 * action into a store action. It adds a subscription check to tag and teaser clicks. The store
 * lives as long as the view model and is disposed only in onCleared.
 */
package com.jaltevio.mynews.ui.latestnews

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.Binder
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import config.FlavorConfig
import gq.i_2
import kotlinx.coroutines.flow.map
import subscription.SubscriptionRepository

class LatestNewsViewModel(
    latestNewsExecutor: LatestNewsExecutor,
    private val flavorConfig: FlavorConfig,
    private val subscriptionAccessor: SubscriptionRepository,
) : ViewModel() {

    /**
     * The store is created once per view model, so it outlives fragment re-creation. The logging
     * wrapper logs what passes through the store.
     */
    private val store: LatestNewsStore = MainState(LoggingStoreFactory(DefaultStoreFactory()), latestNewsExecutor).create()
    /**
     * Holds the binder from the last attach. Clearing it does not stop the bindings, which end on
     * their own when the lifecycle is destroyed.
     */
    private var binding: Binder? = null
    private val actionMapper: (LatestNewsAction) -> LatestNewsStore.Action = ::mapAction

    fun attach(view: LatestNewsFragment, lifecycle: Lifecycle) {
        // In CREATE_DESTROY mode the bindings start when the lifecycle is created and stop when it
        // is destroyed.
        binding = bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) { bindView(view, this) }
    }

    /**
     * True only if the user is not subscribed, the article requires a subscription, and the flavor
     * enables subscriptions. isSubscribed() runs on every call, but the other two checks run only
     * for non-subscribed users. For example, a subscribed user opening a required article gets
     * false.
     */
    private fun needsSubscription(
        isArticleSubscriptionRequired: Boolean,
    ): Boolean = !subscriptionAccessor.isSubscribed() && isArticleSubscriptionRequired && flavorConfig.isSubscriptionEnabled()

    fun detach() {
        binding = null
    }

    private fun bindView(fragment: LatestNewsFragment, bind: BindingsBuilder) = with(bind) {
        // The fragment itself consumes states, while labels go to its sideEffects handler.
        i_2.p(store.states) bindTo fragment
        i_2.p(store.labels) bindTo fragment::sideEffects
        val viewEvents = i_2.p(fragment.events)
        // Every view event passes through actionMapper before it reaches the store.
        viewEvents.map { latestNewsAction ->
            actionMapper(latestNewsAction)
        } bindTo store

        // Called while the bindings are being built, so it runs on every attach.
        store.init()
    }

    override fun onCleared() {
        super.onCleared()
        // This is the only place the store is released. detach leaves it alive.
        store.dispose()
    }

    /**
     * The when is exhaustive over the sealed class, so a new LatestNewsAction without a branch
     * will not compile. The subscription need is computed at click time, so it reflects the
     * subscription status at that moment.
     */
    private fun mapAction(latestNewsAction: LatestNewsAction): LatestNewsStore.Action {
        return when (latestNewsAction) {
            is LatestNewsAction.OpenEdit -> {
                LatestNewsStore.Action.OpenEdit(latestNewsAction.analyticsEvent)
            }

            LatestNewsAction.ShowContent -> {
                LatestNewsStore.Action.ShowContent
            }

            LatestNewsAction.Init -> {
                LatestNewsStore.Action.Init
            }

            is LatestNewsAction.CommentsClicked -> {
                LatestNewsStore.Action.CommentsClicked(latestNewsAction.teaserArticleClick)
            }

            is LatestNewsAction.Refresh -> {
                LatestNewsStore.Action.Refresh(latestNewsAction.analyticsEvent)
            }

            LatestNewsAction.RemoveAdsClicked -> LatestNewsStore.Action.RemoveAdsClicked
            is LatestNewsAction.SavedArticleClicked -> {
                LatestNewsStore.Action.SavedArticleClicked(latestNewsAction.teaserArticleClick)
            }

            is LatestNewsAction.TagClicked -> LatestNewsStore.Action.TagClicked(
                teaserArticleClick = latestNewsAction.teaserArticleClick,
                userNeedsSubscription = needsSubscription(
                    latestNewsAction.teaserArticleClick.teaser.article.isSubscriptionRequired,
                ),
            )

            is LatestNewsAction.TeaserClicked -> LatestNewsStore.Action.TeaserClicked(
                teaserArticleClick = latestNewsAction.teaserArticleClick,
                userNeedsSubscription = needsSubscription(
                    latestNewsAction.teaserArticleClick.teaser.article.isSubscriptionRequired,
                ),
            )

            LatestNewsAction.Pause -> LatestNewsStore.Action.Pause
            LatestNewsAction.Resume -> LatestNewsStore.Action.Resume
            LatestNewsAction.Destroy -> LatestNewsStore.Action.Destroy
        }
    }
}
