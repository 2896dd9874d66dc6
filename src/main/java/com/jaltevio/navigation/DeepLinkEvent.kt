package com.jaltevio.navigation

import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.util.SubscriptionTrigger

/**
 * A flow outside the current screen that the host activity opens, see [ToFlowNavigatable].
 */
sealed class DeepLinkEvent {
    data class Login(val origin: SsoEventOrigin, val entry: AuthEntry? = null) : DeepLinkEvent()
    data class Subscription(val trigger: SubscriptionTrigger) : DeepLinkEvent()
}
