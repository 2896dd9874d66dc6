package analytics

import javax.inject.Inject
import logging.AppLog

/**
 * Tracks the launcher shortcuts that open a tab of the main screen. No analytics service is wired in,
 * so the events go to the log.
 */
class ShortcutsAnalyticsRepository @Inject constructor() {

    fun trackMyNewsShortcut() = track("my_news")

    fun trackDiscoverShortcut() = track("discover")

    fun trackBookmarksShortcut() = track("bookmarks")

    fun trackTopicOpened(topicKey: String?) = track("topic $topicKey")

    private fun track(shortcut: String) {
        AppLog.logger.info("Shortcut opened: %s", shortcut)
    }
}
