package com.jaltevio.domain.util

/**
 * What led the user to the subscription offer.
 */
enum class SubscriptionTrigger {
    AD_FREE,
    SETTINGS,
    TEXT_2_SPEECH,
    UNLIMITED_ARTICLES,
    CROSSWORDS
}
