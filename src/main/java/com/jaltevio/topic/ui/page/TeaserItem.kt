package com.jaltevio.topic.ui.page

import com.jaltevio.domain.model.ArticleUi

/**
 * One row of a topic page: the teaser of an article.
 */
data class TeaserItem(val article: ArticleUi)
