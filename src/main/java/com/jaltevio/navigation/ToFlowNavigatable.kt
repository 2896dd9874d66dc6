package com.jaltevio.navigation

/**
 * Implemented by the host activity that opens the app's flows (sign-in, subscription).
 */
interface ToFlowNavigatable {
    fun navigateToFlow(event: DeepLinkEvent)
}
