package analytics

/**
 * The scroll depths of an article that are reported, in order.
 */
enum class ScrollPercentage(val percentage: Int) {
    SCROLL_NONE(0),
    SCROLL_25_PERCENT(25),
    SCROLL_50_PERCENT(50),
    SCROLL_75_PERCENT(75),
    SCROLL_100_PERCENT(100),
}
