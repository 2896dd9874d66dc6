package com.jaltevio.news.remote

/**
 * An article teaser as the news service sends it.
 */
data class ArticleDto(
    val id: String,
    val title: String,
    val url: String,
    val subscription: Boolean = false,
)
