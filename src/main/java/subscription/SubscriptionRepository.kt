package subscription

import android.net.Uri

/**
 * The user's subscription with the app store.
 */
interface SubscriptionRepository {
    fun isSubscribed(): Boolean

    fun hasActiveSubscription(): Boolean = isSubscribed()

    fun isSubscriptionActive(): Boolean = isSubscribed()

    /** The store page where the subscription is managed. */
    suspend fun getSubscriptionUrl(): Uri?
}
