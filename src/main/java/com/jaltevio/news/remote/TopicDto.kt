package com.jaltevio.news.remote

/**
 * A topic as the news service sends it; selected topics are the default My News topics.
 */
data class TopicDto(
    val id: Long,
    val key: String,
    val name: String,
    val podcast: Boolean = false,
    val selected: Boolean = false,
)
