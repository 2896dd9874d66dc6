package logging

import timber.log.Timber

/**
 * Borrowed from `start` (owner): only the members the podcast part calls.
 */
object ErrorLogger {
    val instance: ErrorLogger get() = this

    fun log(t: Throwable) = Timber.e(t)

    fun log(message: String) = Timber.i(message)
}
