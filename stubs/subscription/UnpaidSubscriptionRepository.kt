// Stand-in for the app store's billing service, which this build cannot reach: every user is
// unpaid.
package subscription

import javax.inject.Inject

class UnpaidSubscriptionRepository @Inject constructor() : SubscriptionRepository {
    override fun isSubscriptionActive(): Boolean = false
}
