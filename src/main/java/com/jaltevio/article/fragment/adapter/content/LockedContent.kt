package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/**
 * The block that ends a locked article's content: why it is locked and how to read on.
 */
data class LockedContent(val type: Type) : Content() {
    enum class Type { PREMIUM_ARTICLE, PAYWALL, NONE }

    val lockType: Type get() = type
}
