package com.jaltevio.domain.model

/**
 * An article as the lists show it (a teaser).
 */
data class ArticleUi(
    val id: String,
    val title: String,
    val url: String,
    val isSubscriptionRequired: Boolean = false,
    val authorName: String? = null,
    val imageUrl: String? = null,
)
