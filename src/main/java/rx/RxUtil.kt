package rx

import io.reactivex.disposables.Disposable

object RxUtil {
    /** A value for a stream whose items only signal that something happened. */
    val NOTIFICATION = Any()

    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }
}
