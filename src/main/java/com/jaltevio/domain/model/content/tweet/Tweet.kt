package com.jaltevio.domain.model.content.tweet

import com.jaltevio.domain.model.content.Content

/**
 * A tweet embedded in an article; one without an author could not be loaded.
 */
data class Tweet(
    val id: String = "",
    val text: String = "",
    val author: String? = null,
) : Content()
