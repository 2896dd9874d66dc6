/*
 * Maps a domain podcast to the list row's model, keeping its fields and counting its episodes.
 */
package ye

import podcast.Podcast

/** A podcast in the podcasts list. */
data class PodcastUi(val id: String, val title: String, val description: String, val imageUrl: String?, val episodeCount: Int)

object PodcastUiMapper {
    operator fun invoke(podcast: Podcast): PodcastUi =
        PodcastUi(podcast.id, podcast.title, podcast.description, podcast.imageUrl, podcast.episodes.size)
}
