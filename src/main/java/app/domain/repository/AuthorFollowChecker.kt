package app.domain.repository

import androidx.annotation.WorkerThread

/**
 * Checks whether a given author (by id) is followed by the user.
 */
interface AuthorFollowChecker {
    /**
     * Synchronous and may block, so callers must stay off the main thread.
     */
    @WorkerThread
    fun isFollowingAuthor(authorId: String): Boolean
}
