package routing

/**
 * A screen that opens the subscription offer.
 */
interface SubscriptionListener {
    fun onEvent(event: DeepLinkEvent)
}
