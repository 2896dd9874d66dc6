package com.jaltevio.topic.di

import analytics.ShortcutsAnalyticsRepository
import android.content.Context
import android.net.ConnectivityManager
import config.FlavorConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.reactivex.CompletableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.ErrorLogger
import network.NetworkChecker
import ra.SsoRepository
import rx.RxSchedulers
import vb.AuthNavigation
import vb.LoginPromptDialogFragment

/**
 * Borrowed: bindings of other parts' types, as small as the topic screens need them. Drop each one
 * when its owner's binding is there.
 */
@Module
@InstallIn(SingletonComponent::class)
object BorrowedBindingsModule {
    @Provides
    fun networkChecker(@ApplicationContext context: Context): NetworkChecker = object : NetworkChecker {
        @Suppress("DEPRECATION")
        override fun isConnected(): Boolean =
            context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
    }

    @Provides
    fun flavorConfig(): FlavorConfig = object : FlavorConfig {
        override fun isSubscriptionEnabled(): Boolean = false
        override fun arePodcastsEnabled(): Boolean = false
    }

    @Provides
    fun shortcutsAnalyticsRepository(): ShortcutsAnalyticsRepository = object : ShortcutsAnalyticsRepository {
        override fun trackTopicOpened(topicKey: String?) = ErrorLogger.debug("Topic opened from a shortcut: $topicKey")
    }

    @Provides
    fun ssoRepository(): SsoRepository = object : SsoRepository {
        override fun isLoggedIn(): Boolean = false
    }

    @Provides
    fun authNavigation(): AuthNavigation = AuthNavigation { _, fragmentManager, _ ->
        LoginPromptDialogFragment().show(fragmentManager, "login_prompt")
    }

    @Provides
    fun rxSchedulers(): RxSchedulers = object : RxSchedulers {
        override fun io(): Scheduler = Schedulers.io()
        override fun ui(): Scheduler = AndroidSchedulers.mainThread()
        override fun completableTransformer() = CompletableTransformer { it.subscribeOn(io()).observeOn(ui()) }
        override fun <T> singleTransformer() = SingleTransformer<T, T> { it.subscribeOn(io()).observeOn(ui()) }
    }
}
