package com.jaltevio.navigation.feature

import com.jaltevio.domain.model.ArticleUi

/** The main screen, which opens what its tabs lead to. */
interface MainNavigatable {
    fun openArticle(articleUi: ArticleUi)
    fun openComments(url: String)
    fun openLink(url: String, title: String)
}
