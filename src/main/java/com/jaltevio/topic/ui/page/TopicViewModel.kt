/*
 * Hilt view model that owns the topic MVI store for one topic and connects it to the fragment. It
 * reads the topic key and the topic-level subscription flag from the saved state and builds the
 * store once, using a logging store factory. On each onViewCreated it binds the store's states and
 * labels to the view, and binds the view's events, mapped to intents, back to the store. onCleared
 * tells the store it is cleared and then disposes it.
 */
package com.jaltevio.topic.ui.page

import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import config.FlavorConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import subscription.SubscriptionRepository

@HiltViewModel
internal class TopicViewModel @Inject constructor(
    handle: SavedStateHandle,
    topicExecutor: TopicExecutor,
    private val flavorConfig: FlavorConfig,
    private val subscriptionAccessor: SubscriptionRepository
) : ViewModel() {

    /**
     * A missing key gives an empty topic key and a missing flag gives false, so neither case fails
     * here.
     */
    private val topicKey: String = handle[TopicFragment.TOPIC_KEY] ?: ""
    private val isSubscriptionRequired: Boolean = handle["IS_SUBSCRIPTION_REQUIRED"] ?: false

    private val topicStore = TopicStoreFactory(
        storeFactory = LoggingStoreFactory(DefaultStoreFactory()),
        topicExecutor = topicExecutor
    ).create(
        topicKey = topicKey,
        isRequiredSubscription = isSubscriptionRequired,
        subscriptionAccessor = subscriptionAccessor
    )

    // Maps view events to store intents; teaser events also carry whether a subscription is needed
    private val mapToStoreIntent: TopicEvent.() -> TopicStore.Intent = {
        when (this) {
            is TopicEvent.TeaserClicked -> TopicStore.Intent.TeaserClicked(
                teaser, isSubscriptionNeeded(teaser.article.isSubscriptionRequired)
            )
            is TopicEvent.ItemShown -> TopicStore.Intent.ItemShown(
                item
            )
            is TopicEvent.TeaserLongClicked -> TopicStore.Intent.TeaserLongClicked(
                teaser, isSubscriptionNeeded(teaser.article.isSubscriptionRequired)
            )
            is TopicEvent.ActionClicked -> TopicStore.Intent.ActionClicked(
                action
            )
            is TopicEvent.LinkClicked -> TopicStore.Intent.LinkClicked(
                link
            )
            TopicEvent.Refresh -> TopicStore.Intent.Refresh
            TopicEvent.Retry -> TopicStore.Intent.Retry
            is TopicEvent.LoadMore -> TopicStore.Intent.LoadMore
            is TopicEvent.ShareClicked -> TopicStore.Intent.ShareClicked(
                item
            )
            is TopicEvent.ErrorShown -> TopicStore.Intent.ErrorShown(
                error
            )
        }
    }

    /**
     * Returns true only when no subscription is active, the topic or the article requires one, and
     * the flavor enables subscriptions. For example, inactive, topic false, article true and
     * enabled gives true, while a disabled flavor gives false. The status is read again at each
     * event.
     */
    private fun isSubscriptionNeeded(isArticleSubscriptionRequired: Boolean): Boolean {
        return !subscriptionAccessor.isSubscriptionActive() && (isSubscriptionRequired || isArticleSubscriptionRequired) && flavorConfig.isSubscriptionEnabled()
    }

    fun onViewCreated(view: TopicFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY keeps the bindings from the lifecycle's create to its destroy, so each
        // new view gets fresh bindings to the same long-lived store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            topicStore.states bindTo view
            topicStore.labels bindTo { view.handleLabel(it) }

            view.events
                .map { it.mapToStoreIntent() } bindTo topicStore
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cleared is sent before dispose so the store can still handle it.
        topicStore.accept(TopicStore.Intent.Cleared)
        topicStore.dispose()
    }
}
