package com.jaltevio.discover

import analytics.AnalyticsRepository
import android.app.Activity
import android.content.res.Configuration
import bus.AppEventBus
import discoverdata.ContentItem
import discoverdata.DiscoverEvent
import discoverdata.DiscoverRepository
import io.reactivex.Single
import ra.SsoRepository
import routing.DiscoverNavigation
import schedulers.RxSchedulers
import topicsreload.TopicsReloadEvent

/**
 * The Discover screen's work: its list, and what a tap on an entry leads to. Adding or removing a
 * topic needs a signed-in user, else the sign-in opens; the change is posted so that My News reloads its topics.
 */
class DiscoverInteractor(
    private val ssoRepository: SsoRepository,
    private val repository: DiscoverRepository,
    private val navigation: DiscoverNavigation,
    private val analytics: AnalyticsRepository,
    private val schedulerProvider: RxSchedulers,
) {

    fun load(config: Configuration): Single<List<ContentItem>> =
        repository.content(config).doOnSubscribe { analytics.trackScreen(SCREEN) }

    fun topicContent(click: DiscoverAdapter.Click): Single<DiscoverEvent> = when {
        click is DiscoverAdapter.Click.Open -> Single.just(DiscoverEvent.LaunchTopicFlow(click.topic))
        !ssoRepository.isLoggedIn() -> Single.just(DiscoverEvent.LaunchSsoFlow)
        else -> repository.toggleTopic(click.topic)
            .doOnSuccess { AppEventBus.instance.post(TopicsReloadEvent.create()) }
            .map { DiscoverEvent.ShowTopicSnackbar(it) }
    }

    fun loginPrompt(activity: Activity) = navigation.showSignIn(activity)

    fun topicFlow(activity: Activity, topic: ContentItem.Topic) = navigation.openTopic(activity, topic.key, topic.name)

    fun signIn(activity: Activity) = navigation.showSignIn(activity)

    private companion object {
        const val SCREEN = "Discover"
    }
}
