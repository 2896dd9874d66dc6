package logging

import android.util.Log

// Borrowed (owner: start): the members the topic screens call.
object ErrorLogger {
    private const val TAG = "News"

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    fun warn(throwable: Throwable) {
        Log.w(TAG, throwable.message, throwable)
    }
}
