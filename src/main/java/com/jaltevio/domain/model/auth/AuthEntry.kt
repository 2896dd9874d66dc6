package com.jaltevio.domain.model.auth

/**
 * The step the sign-in flow opens at.
 */
sealed class AuthEntry : ParcelableBySerializing() {
    data object Default : AuthEntry()
    data object LoginEmail : AuthEntry()
    data class AccountCreated(val email: String) : AuthEntry()
    data class ForgotPassword(val email: String) : AuthEntry()
}
