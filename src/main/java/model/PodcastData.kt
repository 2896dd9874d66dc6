package model

import podcast.Podcast
import ye.formatDate

/** A podcast's episodes list: its header and its episodes. */
data class PodcastData(val header: PodcastHeaderInfo?, val episodes: List<Episode>)

data class PodcastHeaderInfo(val title: String?, val subtitle: String?)

/** An episode's card in the list. */
data class Episode(
    val id: String,
    val showName: String,
    val title: String,
    val description: String,
    val releaseDate: String,
    val isExplicit: Boolean,
)

object PodcastMapper {
    /** A missing podcast (null) throws, which the list shows as a load failure. */
    fun map(podcast: Podcast?): PodcastData {
        val loaded = checkNotNull(podcast) { "No such podcast" }
        return PodcastData(
            PodcastHeaderInfo(loaded.title, loaded.description),
            loaded.episodes.map {
                Episode(it.id, loaded.title, it.title, it.description, formatDate(it.publishedDate, "d MMM yyyy"), it.isExplicit)
            }
        )
    }
}
