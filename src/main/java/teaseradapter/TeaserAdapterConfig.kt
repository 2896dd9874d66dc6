package teaseradapter

/** How a teaser grid lays out and shows its teasers. */
interface TeaserAdapterConfig {
    fun spanCount(): Int
    fun largeTeaserSpanSize(): Int
    fun smallTeaserSpanSize(): Int
    fun isTablet(): Boolean
    fun isEditMode(): Boolean
    fun isCommentsEnabled(): Boolean
    fun isLandscape(): () -> Boolean
    fun timeFormat(): (Long) -> String
}
