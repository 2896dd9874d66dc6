package com.jaltevio.domain.model.content

/**
 * A video of an article; [subType] names its player (content.ContentType); [duration] is in seconds.
 */
data class VideoContent(val url: String, val subType: String = url, val duration: Int = 0) : Content()
