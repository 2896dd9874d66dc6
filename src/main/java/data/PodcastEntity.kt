package data

/**
 * One podcast episode as the podcast topic delivers it.
 */
data class PodcastEntity(
    val id: String,
    val title: String,
    val author: String,
    val imageUrl: String?,
    val mediaUrl: String
)
