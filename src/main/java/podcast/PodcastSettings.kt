package podcast

/**
 * Per-flavour podcast setup: the topic whose articles are the podcast episodes, and its title.
 */
data class PodcastSettings(val topicKey: String, val title: String)
