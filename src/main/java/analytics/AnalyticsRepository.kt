package analytics

import javax.inject.Inject
import logging.AppLog

/**
 * Screen tracking. No analytics service is wired in, so the events go to the log.
 */
class AnalyticsRepository @Inject constructor() {

    fun trackScreen(screen: String) {
        AppLog.logger.info("Screen viewed: %s", screen)
    }
}
