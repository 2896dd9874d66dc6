package com.jaltevio.domain.model.auth

/**
 * The step the sign-in flow opens at.
 */
sealed class AuthEntry {
    data object LoginEmail : AuthEntry()
    data class AccountCreated(val details: String) : AuthEntry()
}
