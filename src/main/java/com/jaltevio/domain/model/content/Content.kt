package com.jaltevio.domain.model.content

/**
 * A block of an article's body.
 */
abstract class Content
