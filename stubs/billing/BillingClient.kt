// Stand-in for the app store's billing library, which cannot be had here: it connects to nothing and
// answers that the user has bought nothing (unpaid).
package billing

import android.content.Context

class BillingClient(context: Context) {

    fun connect() = Unit

    /** The product ids of the user's active subscriptions: none. */
    fun activeSubscriptions(): List<String> = emptyList()

    /** Asks the store to sell [productId]: nothing is bought (unpaid). */
    fun purchase(productId: String): Boolean = false
}
