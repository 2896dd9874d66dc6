package embed

/**
 * The article that an embed stands in: its label and id.
 */
data class ArticleInfo(val label: String, val id: String)
