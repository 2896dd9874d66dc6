package com.jaltevio.domain.model.auth

/**
 * A failure reported by the sign-in service.
 */
class AuthException(message: String) : Exception(message)
