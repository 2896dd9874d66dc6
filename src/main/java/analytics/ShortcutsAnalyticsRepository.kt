package analytics

// Borrowed (owner: mainscreen): the member the topic screens call.
interface ShortcutsAnalyticsRepository {
    fun trackTopicOpened(topicKey: String?)
}
