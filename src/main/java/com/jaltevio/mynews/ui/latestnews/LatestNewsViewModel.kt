package com.jaltevio.mynews.ui.latestnews

import androidx.lifecycle.ViewModel
import config.FlavorConfig
import e1.a_2
import e1.c_2
import gq.i_2
import i1.d_2
import i1.n_2
import i1.o_2
import kotlinx.coroutines.flow.map
import subscription.SubscriptionRepository

/**
 * Holds a single store for the ViewModel's life. The view can attach and detach repeatedly, but
 * the store is disposed only in onCleared.
 */
class LatestNewsViewModel(
    latestNewsExecutor: LatestNewsExecutor,
    private val flavorConfig: FlavorConfig,
    private val subscriptionAccessor: SubscriptionRepository,
) : ViewModel() {

    private val store: LatestNewsStore = MainState(k1.d_2(l1.b_2()), latestNewsExecutor).create()
    private var binding: a_2? = null
    private val actionMapper: (LatestNewsAction) -> LatestNewsStore.Action = ::mapAction

    fun attach(view: LatestNewsFragment, lifecycle: c1.d_2) {
        binding = i1.b_2.c(lifecycle, c_2.CREATE_DESTROY) { bindView(view, this) }
    }

    /**
     * True only when all three hold: the user is not subscribed, the article requires a
     * subscription, and the flavor enables subscriptions. For example, a subscribed user always
     * gets false.
     */
    private fun needsSubscription(
        isArticleSubscriptionRequired: Boolean,
    ): Boolean = !subscriptionAccessor.isSubscribed() && isArticleSubscriptionRequired && flavorConfig.isSubscriptionEnabled()

    /**
     * Drops the binding reference only. The store keeps running until onCleared.
     */
    fun detach() {
        binding = null
    }

    private fun bindView(fragment: LatestNewsFragment, bind: d_2) {
        bind.c(i_2.p(n_2.b(store)), fragment)
        bind.b(i_2.p(n_2.a(store)), fragment::sideEffects)
        val viewEvents = i_2.p(o_2.a(fragment))
        bind.a(
            viewEvents.map { latestNewsAction ->
                actionMapper(latestNewsAction)
            },
            store,
        )

        store.a()
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

    /**
     * The when is exhaustive over the sealed LatestNewsAction, so adding a subtype fails to
     * compile until it is mapped here.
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
