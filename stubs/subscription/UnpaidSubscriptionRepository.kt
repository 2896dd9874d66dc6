package subscription

import android.net.Uri
import javax.inject.Inject

/**
 * Stand-in for the app store's billing: the user has no subscription. Managing subscriptions
 * leads to the store's subscriptions page.
 */
class UnpaidSubscriptionRepository @Inject constructor() : SubscriptionRepository {
    override fun isSubscribed() = false

    override suspend fun getSubscriptionUrl(): Uri? =
        Uri.parse("https://play.google.com/store/account/subscriptions")
}
