package com.jaltevio.domain.model.auth

/**
 * What on a screen started a sign-in.
 */
enum class Trigger {
    Screen,
    ShareSubscription,
    Article,
}
