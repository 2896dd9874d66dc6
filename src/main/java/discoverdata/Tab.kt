package discoverdata

/**
 * The tabs of the main screen's bottom navigation.
 */
enum class Tab { MY_NEWS, DISCOVER, BOOKMARKS }
