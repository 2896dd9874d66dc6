package app.podcast.episode

/**
 * The defaults describe no active episode: a null mediaId and the idle state 0.
 */
data class EpisodePlaybackState(
    val mediaId: String? = null,
    // 0 = idle, 1 = playing, 2 = buffering
    val state: Int = 0
)
