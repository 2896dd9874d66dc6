/*
 * Each state maps to a PaywallType. Metered and Registration carry the reader's remaining count,
 * Hidden maps to None, and Paywall carries any type directly.
 */
package paywall

/**
 * Where the metered paywall stands for the reader.
 */
sealed class PaywallState {
    /**
     * MeteredPaywallController reports this as its own type.
     */
    abstract val type: PaywallType

    data class Metered(val remaining: Int) : PaywallState() {
        override val type: PaywallType get() = PaywallType.Metered
    }

    data class Registration(val remaining: Int) : PaywallState() {
        override val type: PaywallType get() = PaywallType.Registration
    }

    data object Hidden : PaywallState() {
        override val type: PaywallType get() = PaywallType.None
    }

    data class Paywall(override val type: PaywallType) : PaywallState()
}
