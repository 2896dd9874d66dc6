package analytics

/**
 * Where a reader came to an article from, as the article view is tracked.
 */
enum class ArticleOrigin(val key: String) {
    FELIZ("feliz")
}
