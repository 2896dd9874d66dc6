/*
 * Reports topic analytics: any user interaction, or a topic viewed by key and name.
 */
package qa

interface TopicAnalyticsRepository {
    fun trackUserInteraction()
    fun trackTopicViewed(topicKey: String, topicName: String)
}
