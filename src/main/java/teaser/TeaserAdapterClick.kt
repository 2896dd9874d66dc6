package teaser

/** A tap on a teaser (by article id): on the teaser, its tag, its comments, or to select it in edit mode. */
sealed class TeaserAdapterClick {
    abstract val id: String

    data class Tap(override val id: String) : TeaserAdapterClick()
    data class Tag(override val id: String) : TeaserAdapterClick()
    data class Comment(override val id: String) : TeaserAdapterClick()
    data class Select(override val id: String) : TeaserAdapterClick()
}
