package subscription

/**
 * The user's subscription in the app store.
 */
interface SubscriptionRepository {
    fun hasActiveSubscription(): Boolean
}
