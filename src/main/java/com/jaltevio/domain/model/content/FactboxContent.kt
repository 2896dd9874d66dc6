package com.jaltevio.domain.model.content

/**
 * A box of facts beside an article's text; [body] is HTML.
 */
data class FactboxContent(val title: String, val body: String) : Content()
