/*
 * Installs a global RxJava error handler at startup, with no initializer dependencies. Each error
 * reaching it is logged; an UndeliverableException is unwrapped to its cause, I/O and interrupt
 * errors are then dropped, listed programming and HTTP errors go to the current thread's uncaught
 * exception handler, and composite errors are handled cause by cause.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import logging.ErrorLogger
import retrofit2.HttpException
import java.io.IOException

class RxJavaErrorHandlerInitializer : Initializer<Unit> {
    override fun dependencies() = emptyList<Class<Initializer<*>>>()
    override fun create(context: Context) = registerErrorHandler(context)

    fun registerErrorHandler(context: Context) {
        RxJavaPlugins.setErrorHandler { handleError(this, it) }
    }

    private fun handleError(initializer: RxJavaErrorHandlerInitializer, e: Throwable) {
        initializer.handleThrowable(e)
    }

    /**
     * Example: an UndeliverableException wrapping a SocketTimeoutException is logged, unwrapped to
     * that IOException and then ignored.
     */
    private fun handleThrowable(e: Throwable) {
        var error = e
        ErrorLogger.log(e)
        if (error is UndeliverableException)
            error = e.cause!!
        if (error is IOException) {
            return
        }
        if (error is InterruptedException) {
            return
        }
        if (error is NullPointerException || error is IllegalArgumentException || error is IndexOutOfBoundsException || error is HttpException) {
            Thread.currentThread().uncaughtExceptionHandler!!.uncaughtException(Thread.currentThread(), error)
            return
        }
        if (error is IllegalStateException) {
            Thread.currentThread().uncaughtExceptionHandler!!.uncaughtException(Thread.currentThread(), error)
            return
        }
        if (error is OnErrorNotImplementedException) {
            Thread.currentThread().uncaughtExceptionHandler!!.uncaughtException(Thread.currentThread(), error)
            return
        }
        // Each cause goes through this method again, and the composite itself is still logged
        // below.
        if (error is CompositeException) {
            for (cause in error.exceptions)
                handleThrowable(cause)
        }
        ErrorLogger.log(error, "Undeliverable exception received, not sure what to do")
    }
}
