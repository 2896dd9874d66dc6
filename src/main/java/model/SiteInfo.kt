package model

import com.jaltevio.domain.model.ArticleUi

/** The site that a host name belongs to. */
data class SiteInfo(val host: String)

/** An article in the container (a page slot) that shows it. */
data class ArticleContainer(val containerId: String, val articleUi: ArticleUi)
