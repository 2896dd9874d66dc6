package com.jaltevio.domain.model.content

/**
 * A live event's page embedded in an article.
 */
data class LiveEventContent(val url: String) : Content()
