package com.jaltevio.domain.model

/**
 * Borrowed from `topics` (owner): only the fields the podcast part reads.
 */
data class ArticleUi(
    val id: String,
    val title: String?,
    val authorName: String?,
    val imageUrl: String?,
    val url: String
)
