package com.jaltevio.domain.model.content

/**
 * A page of another site embedded in an article.
 */
data class EmbeddedContent(val url: String) : Content()
