package com.jaltevio.domain.model.feliz

import java.io.Serializable

/**
 * A recommended article as the recommendations block shows it.
 */
data class UiRecommendedArticle(val id: String, val title: CharSequence, val url: String) : Serializable
