package com.jaltevio.domain.model.auth

/**
 * A failure reported by the sign-in service, with the service's error code (0 when it gave none).
 */
class AuthException(message: String, val errorCode: Int = 0) : Exception(message)
