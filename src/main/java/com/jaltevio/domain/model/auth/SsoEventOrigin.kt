package com.jaltevio.domain.model.auth

/**
 * Where a sign-in was started from.
 */
sealed class SsoEventOrigin {
    data class MyAccount(val trigger: Trigger) : SsoEventOrigin()
}
