/*
 * Provides the account screen's executor in the view-model component, giving it the login, app
 * info, notification and subscription sources and the main dispatcher as its coroutine context.
 */
package com.jaltevio.myaccount.ui.myaccount

import appinfo.AppInfo
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import kotlinx.coroutines.Dispatchers
import login.LoginRepository
import notification.NotificationRepository
import subscription.SubscriptionRepository

@Module
@InstallIn(ViewModelComponent::class)
internal object MyAccountModule {
    /**
     * Unscoped, so each injection request builds a new executor.
     */
    @Provides
    fun myAccountExecutor(
        loginRepository: LoginRepository,
        appInfo: AppInfo,
        notificationRepository: NotificationRepository,
        subscriptionRepository: SubscriptionRepository,
    ): MyAccountExecutor =
        MyAccountExecutor(loginRepository, appInfo, notificationRepository, subscriptionRepository, Dispatchers.Main)
}
