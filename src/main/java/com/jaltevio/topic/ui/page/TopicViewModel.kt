package com.jaltevio.topic.ui.page

import ac.FlavorConfig
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import i1.n_2
import i1.o_2
import kotlinx.coroutines.flow.map
import zb.SubscriptionRepository

internal class TopicViewModel(
    handle: SavedStateHandle,
    topicExecutor: TopicExecutor,
    private val flavorConfig: FlavorConfig,
    private val subscriptionAccessor: SubscriptionRepository
) : ViewModel() {

    /**
     * Missing arguments fall back to an empty topic key and to no subscription requirement.
     */
    private val topicKey: String = handle["TOPIC_KEY"] ?: ""
    private val isSubscriptionRequired: Boolean = handle["IS_SUBSCRIPTION_REQUIRED"] ?: false

    private val topicStore = TopicStoreFactory(
        storeFactory = k1.d_2(l1.b_2()),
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
     * True only if there is no active subscription, the flavor enables subscriptions, and the
     * topic or the article requires one. For example, inactive, topic not required, article
     * required, enabled gives true; the same with an active subscription gives false.
     */
    private fun isSubscriptionNeeded(isArticleSubscriptionRequired: Boolean): Boolean {
        return !subscriptionAccessor.isSubscriptionActive() && (isSubscriptionRequired || isArticleSubscriptionRequired) && flavorConfig.isSubscriptionEnabled()
    }

    fun onViewCreated(view: TopicFragment, lifecycle: c1.d_2) {
        // These bindings live from the lifecycle's create to its destroy.
        i1.b_2.c(lifecycle, e1.c_2.CREATE_DESTROY) {
            c(
                n_2.b(topicStore),
                view
            )
            b(
                n_2.a(topicStore)
            ) { view.handleLabel(it) }

            a(
                o_2.a(view)
                    .map { it.mapToStoreIntent() },
                topicStore
            )
            // Started after the bindings so the view receives the initial state and labels.
            topicStore.start()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cleared is sent before dispose so the store still gets to process it.
        topicStore.accept(TopicStore.Intent.Cleared)
        topicStore.dispose()
    }
}
