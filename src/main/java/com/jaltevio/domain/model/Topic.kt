package com.jaltevio.domain.model

/**
 * A news topic (a section of the news service). isSelected tells whether it is one of the user's
 * topics in My News.
 */
data class Topic(
    val id: Long,
    val key: String,
    val name: String,
    val isPodcast: Boolean = false,
    val isSelected: Boolean = false,
) : java.io.Serializable
