package logging

import timber.log.Timber

/**
 * Logs errors and diagnostic messages through Timber (see TimberInitializer). [instance] and [logger]
 * are the same object, for the call forms `ErrorLogger.instance.log(e)` and `ErrorLogger.logger.log(...)`.
 */
object ErrorLogger {

    val instance: ErrorLogger get() = this

    val logger: ErrorLogger get() = this

    fun log(t: Throwable) = Timber.e(t)

    fun log(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun i(message: String) = Timber.i(message)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun warn(t: Throwable) = Timber.w(t)

    fun error(t: Throwable) = Timber.e(t)

    fun error(message: String) = Timber.e(message)
}
