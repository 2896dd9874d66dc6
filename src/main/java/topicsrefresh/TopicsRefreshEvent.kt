package topicsrefresh

/**
 * Posted when the user's topics should be fetched again.
 */
class TopicsRefreshEvent
