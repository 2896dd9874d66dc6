package subscription

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Stands in for the app-store billing behind [SubscriptionRepository]: there is no store here, so
 * nobody has a subscription.
 */
@Module
@InstallIn(SingletonComponent::class)
object UnpaidSubscriptionRepository : SubscriptionRepository {

    override fun hasActiveSubscription(): Boolean = false

    @Provides
    fun subscriptionRepository(): SubscriptionRepository = this
}
