/*
 * Declares the events a verification view emits; VerifyEmail carries the token to check.
 */
package com.jaltevio.auth.ui.accountverification

sealed class EmailVerificationEvent {

    data class VerifyEmail(val token: String) : EmailVerificationEvent()
}
