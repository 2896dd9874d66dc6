package topiclist

/**
 * The kinds of rows in a topic's article list; an adapter's view type is the [ordinal].
 */
enum class TopicViewType {
    LEAD,
    TEASER,
    PODCAST,
    AD;

    /**
     * How many views of [viewType] a shared RecyclerView pool keeps.
     */
    class PoolSize(private val viewType: TopicViewType, private val maxCount: Int) {
        fun viewType() = viewType

        fun maxCount() = maxCount
    }

    companion object {
        fun recycledPoolSizes(): List<PoolSize> = listOf(
            PoolSize(LEAD, 3),
            PoolSize(TEASER, 20),
            PoolSize(PODCAST, 5),
            PoolSize(AD, 5)
        )
    }
}
