package podcast

/**
 * A podcast and its episodes.
 */
data class Podcast(val id: String, val title: String, val episodes: List<Episode>) {

    data class Episode(
        val id: String,
        val podcastId: String,
        val title: String,
        val author: String,
        val imageUrl: String?,
        val mediaUrl: String
    )
}
