package qa

import javax.inject.Inject
import logging.ErrorLogger

/**
 * Topic analytics written to the log (no analytics service in this build).
 */
class LogTopicAnalyticsRepository @Inject constructor() : TopicAnalyticsRepository {
    override fun trackUserInteraction() = Unit

    override fun trackTopicViewed(topicKey: String, topicName: String) {
        ErrorLogger.debug("Topic viewed: $topicKey ($topicName)")
    }
}
