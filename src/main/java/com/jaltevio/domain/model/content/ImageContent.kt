package com.jaltevio.domain.model.content

/**
 * An image of an article with its caption.
 */
data class ImageContent(val url: String, val caption: String) : Content()
