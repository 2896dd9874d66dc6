package com.jaltevio.domain.model.content

import java.io.Serializable

/**
 * A block of an article's body. [contentId] tells blocks apart in a list (data classes give it
 * from their fields).
 */
abstract class Content : Serializable {
    open val contentId: String get() = toString()
}
