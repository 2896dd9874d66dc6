package com.jaltevio.domain.model.content

/**
 * A paragraph of an article; [body] is HTML whose links the reader can follow.
 */
data class ParagraphContent(val body: String) : Content()
