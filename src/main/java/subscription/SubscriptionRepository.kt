package subscription

/**
 * Whether the user has a paid subscription.
 */
interface SubscriptionRepository {
    fun isSubscriptionActive(): Boolean
}
