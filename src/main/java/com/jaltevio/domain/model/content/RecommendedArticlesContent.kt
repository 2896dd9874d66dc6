package com.jaltevio.domain.model.content

import com.jaltevio.domain.model.feliz.UiRecommendedArticle

/**
 * The articles recommended after an article's content.
 */
data class RecommendedArticlesContent(val articles: List<UiRecommendedArticle>?) : Content()
