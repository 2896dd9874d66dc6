package logging

import timber.log.Timber

/**
 * The app's general log, written through Timber (see TimberInitializer). [logger] and [tree] are the
 * same object, for the call forms `AppLog.logger.log(...)` and `AppLog.tree.d(...)`.
 */
object AppLog {

    val logger: AppLog get() = this

    val tree: AppLog get() = this

    fun log(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun error(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun logError(t: Throwable) = Timber.e(t)

    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun w(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun e(t: Throwable) = Timber.e(t)
}
