package com.jaltevio.domain.model.content

/**
 * An Instagram post embedded in an article, by its link and the platform's id.
 */
data class InstagramContent(val url: String, val platformId: String) : Content()
