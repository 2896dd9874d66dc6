package podcast

/**
 * A podcast and its episodes.
 */
data class Podcast(
    val id: String,
    val title: String,
    val episodes: List<Episode>,
    val description: String = "",
    val imageUrl: String? = null,
) {

    /** publishedDate is the day (yyyy-MM-dd) the episode came out; duration is in seconds. */
    data class Episode(
        val id: String,
        val podcastId: String,
        val title: String,
        val author: String,
        val imageUrl: String?,
        val mediaUrl: String,
        val podcastTitle: String = "",
        val description: String = "",
        val publishedDate: String = "",
        val duration: Int = 0,
        val isExplicit: Boolean = false,
    )
}
