package session

/**
 * Told when a load of the media content has ended.
 */
interface MediaResultCallback {
    fun onRefreshComplete(success: Boolean)
}
