package com.jaltevio.domain.model.content

/**
 * A video of an article; [subType] names its player (content.ContentType).
 */
data class VideoContent(val url: String, val subType: String = url) : Content()
