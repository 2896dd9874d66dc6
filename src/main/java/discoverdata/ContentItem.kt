package discoverdata

/**
 * An entry of the Discover list.
 */
sealed class ContentItem {
    /** A topic that can be added to My News; [isAdded] when it already is. */
    data class Topic(val key: String, val name: String, val image: String?, val isAdded: Boolean) : ContentItem()
}
