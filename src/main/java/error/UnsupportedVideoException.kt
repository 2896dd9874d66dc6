package error

import com.jaltevio.domain.model.content.Content

/**
 * A video whose url no player of the app takes.
 */
class UnsupportedVideoException(articleType: String, articleId: String, content: Content) :
    IllegalArgumentException("Unsupported video in $articleType article $articleId: $content")
