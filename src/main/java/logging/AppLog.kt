package logging

import timber.log.Timber

/**
 * Borrowed from `start` (owner): only the members the podcast part calls.
 */
object AppLog {
    val tree: AppLog get() = this

    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)
}
