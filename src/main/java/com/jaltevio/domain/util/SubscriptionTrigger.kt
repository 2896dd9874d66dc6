package com.jaltevio.domain.util

/**
 * What led the user to the subscription offer.
 */
enum class SubscriptionTrigger {
    SETTINGS,
}
