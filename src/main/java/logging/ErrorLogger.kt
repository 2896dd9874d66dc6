package logging

import timber.log.Timber

// Borrowed from `start` (owner of logging.*): the smallest form that the main screen's files call.
object ErrorLogger {
    fun log(message: String) = Timber.i(message)
}
