/*
 * Hilt module in the singleton component that binds the DeepLinkHandler interface to
 * DeepLinkRouter, built from four dependencies that Hilt supplies.
 */
package linkdispatch

import analytics.AnalyticsRepository
import app.navigation.DeepLinkRouter
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import deeplink.DeepLinkHandler
import domaincheck.DomainChecker
import navigator.AppNavigator
import subscription.SubscriptionRepository

@Module
@InstallIn(SingletonComponent::class)
object LinkDispatchModule {

    /**
     * Unscoped, so each injection of DeepLinkHandler gets a new DeepLinkRouter.
     */
    @Provides
    fun deepLinkHandler(
        navigator: AppNavigator,
        analyticsRepository: AnalyticsRepository,
        domainChecker: DomainChecker,
        subscriptionRepository: SubscriptionRepository
    ): DeepLinkHandler = DeepLinkRouter(navigator, analyticsRepository, domainChecker, subscriptionRepository)
}
