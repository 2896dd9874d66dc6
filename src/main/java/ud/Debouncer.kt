package ud

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object Debouncer {
    /** Runs the action on the main thread after the delay, unless disposed before. */
    fun schedule(action: () -> Unit, delay: Long, unit: TimeUnit): Disposable =
        Completable.timer(delay, unit, AndroidSchedulers.mainThread()).subscribe(action)

    fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }
}
