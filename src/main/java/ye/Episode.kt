package ye

import java.text.SimpleDateFormat
import java.util.Locale
import podcast.Podcast

/**
 * An episode as its screen shows it: formattedDate is short ("14 Dec 2026"), publishedDate long
 * ("14 December 2026"), duration in minutes ("31 min").
 */
data class Episode(
    val id: String,
    val podcastId: String,
    val podcastTitle: String?,
    val title: String,
    val subtitle: String,
    val description: String,
    val formattedDate: String,
    val publishedDate: String,
    val duration: String,
    val isExplicit: Boolean,
    val mediaUrl: String,
)

/** A missing episode (null) cannot be shown: it throws, which the screen shows as a load failure. */
fun Podcast.Episode?.toEpisode(): Episode {
    val episode = checkNotNull(this) { "No such episode" }
    return Episode(
        episode.id, episode.podcastId, episode.podcastTitle, episode.title, episode.author, episode.description,
        formatDate(episode.publishedDate, "d MMM yyyy"), formatDate(episode.publishedDate, "d MMMM yyyy"),
        formatDuration(episode.duration), episode.isExplicit, episode.mediaUrl,
    )
}

/** A yyyy-MM-dd day in the given pattern; a day in another form is shown as it is. */
fun formatDate(day: String, pattern: String): String =
    runCatching { SimpleDateFormat(pattern, Locale.UK).format(SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(day)!!) }
        .getOrDefault(day)

fun formatDuration(seconds: Int): String = "${(seconds + 59) / 60} min"
