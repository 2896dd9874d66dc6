package topicsreload

/**
 * Posted when the user's topic selection changed, so the topics are read again.
 */
class TopicsReloadEvent {
    companion object {
        fun create() = TopicsReloadEvent()
    }
}
