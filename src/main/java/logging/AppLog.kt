package logging

import timber.log.Timber

// Borrowed from `start` (owner of logging.*): the smallest form that the main screen's files call.
object AppLog {
    val logger get() = this

    fun info(format: String, vararg args: Any?) = Timber.i(format, *args)

    fun error(throwable: Throwable, message: String) = Timber.e(throwable, message)
}
