package controller

/**
 * What the article pager's controller tells its view beyond the articles themselves.
 */
sealed class ArticleUiEvent {
    sealed class Network : ArticleUiEvent() {
        /** The device has no connection. */
        object Offline : Network()

        /** A request to the news service failed. */
        object Failure : Network()
    }
}
