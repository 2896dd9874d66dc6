package com.jaltevio.domain.model.auth

/**
 * The signed-in user as the sign-in service describes it. An empty avatarUrl means no picture.
 */
data class UserInfo(
    val displayName: String,
    val userName: String,
    val email: String,
    val accounts: List<String>,
    val avatarUrl: String,
    val isVerified: Boolean,
    val isDeleted: Boolean,
)
