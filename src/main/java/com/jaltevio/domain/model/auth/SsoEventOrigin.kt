/*
 * The places a sign-in can start from. Two of them also record the on-screen trigger, and all are
 * parcelled in their Serializable form.
 */
package com.jaltevio.domain.model.auth

/**
 * Where a sign-in was started from.
 */
sealed class SsoEventOrigin : ParcelableBySerializing() {
    data class MyAccount(val trigger: Trigger) : SsoEventOrigin()
    data object AddRemoveTopic : SsoEventOrigin()
    data object Discover : SsoEventOrigin()
    data class SavedArticles(val trigger: Trigger) : SsoEventOrigin()
    data object ArticlePrimaryTagPlacement : SsoEventOrigin()
    data object Paywall : SsoEventOrigin() {
        val origin: SsoEventOrigin get() = this
    }
}
