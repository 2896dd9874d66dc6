package ud

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import logging.ErrorLogger
import schedulers.RxSchedulers

object ThreadUtils {
    /** Runs the work on the io scheduler, tied to the given disposables. */
    fun runInBackground(disposables: CompositeDisposable, schedulers: RxSchedulers, work: () -> Unit) {
        disposables.add(Completable.fromAction(work).subscribeOn(schedulers.io()).subscribe({}, ErrorLogger::error))
    }
}
