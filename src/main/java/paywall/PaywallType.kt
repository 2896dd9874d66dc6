package paywall

/**
 * Which wall stands before an article's content.
 */
sealed class PaywallType {
    data object None : PaywallType()
    data object Metered : PaywallType()
    data object Soft : PaywallType()

    /** The walls that ask for more than reading on: sign-in or a subscription. */
    open class Other(val name: String) : PaywallType()
    data object Registration : Other("registration")
    data object Subscription : Other("subscription")
}
