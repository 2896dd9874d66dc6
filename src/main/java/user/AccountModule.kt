/*
 * Hilt module, installed in the singleton component, that binds each account-related interface to
 * one implementation. The user repository is backed by the session, the login and notification
 * repositories by preferences, and the subscription interface by UnpaidSubscriptionRepository.
 * Callers inject only the interfaces, so swapping an implementation means changing its binding
 * here.
 */
package user

import app.domain.repository.UserRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import login.LoginRepository
import login.PreferencesLoginRepository
import notification.NotificationRepository
import notification.PreferencesNotificationRepository
import subscription.SubscriptionRepository
import subscription.UnpaidSubscriptionRepository

/**
 * The user's account, sign-in, notification choice and subscription.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AccountModule {
    @Binds
    abstract fun userRepository(repository: SessionUserRepository): UserRepository

    @Binds
    abstract fun loginRepository(repository: PreferencesLoginRepository): LoginRepository

    @Binds
    abstract fun notificationRepository(repository: PreferencesNotificationRepository): NotificationRepository

    @Binds
    abstract fun subscriptionRepository(repository: UnpaidSubscriptionRepository): SubscriptionRepository
}
