package app.domain.repository

import paywall.PaywallState
import paywall.PaywallType

/**
 * state, type and the check functions read synchronously; showPaywall, dismissPaywall and
 * getPaywallMessage suspend. getPaywallMessage may return null, so callers need a fallback.
 */
interface PaywallController {
    /**
     * Returns the current state.
     */
    val state: PaywallState

    /**
     * Returns the current paywall type.
     */
    val type: PaywallType

    /**
     * Shows the paywall with the specified type.
     */
    suspend fun showPaywall(paywallType: PaywallType)

    /**
     * Dismisses the paywall.
     */
    suspend fun dismissPaywall()

    /**
     * Checks if the paywall feature is enabled.
     */
    fun isPaywallEnabled(): Boolean

    /**
     * Checks whether the paywall is shown for the given type.
     */
    fun isPaywallShown(paywallType: PaywallType): Boolean

    /**
     * Checks if the paywall was dismissed.
     */
    fun isDismissed(): Boolean

    /**
     * Gets the paywall priority for a specific type.
     */
    fun getPaywallPriority(type: PaywallType): Int

    /**
     * Gets the paywall message.
     */
    suspend fun getPaywallMessage(): String?
}
