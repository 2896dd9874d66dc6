/*
 * Declares a single suspending fetch that returns d_2 of SubscriptionInfo and Throwable.
 */
package app.domain.repository

import subscription.SubscriptionInfo
import u2.d_2

interface SubscriptionRepository {
    suspend fun fetchSubscription(): d_2<SubscriptionInfo, Throwable>
}
