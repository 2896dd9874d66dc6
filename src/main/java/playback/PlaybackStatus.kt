package playback

/**
 * Where the playback of an item stands; Failure carries the error the session shows.
 */
sealed class PlaybackStatus {
    object Init : PlaybackStatus()

    object Paused : PlaybackStatus()

    object Playing : PlaybackStatus()

    class Failure(val code: Int, val message: String) : PlaybackStatus() {
        companion object {
            fun create(code: Int, message: String): PlaybackStatus = Failure(code, message)
        }
    }
}
