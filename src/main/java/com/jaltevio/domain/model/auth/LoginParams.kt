package com.jaltevio.domain.model.auth

/**
 * What the e-mail login starts with: the e-mail to fill in, and whether the user comes from a verified e-mail.
 */
data class LoginParams(
    val email: String,
    val password: String,
    val isVerifyEmailSuccess: Boolean,
) : ParcelableBySerializing()
