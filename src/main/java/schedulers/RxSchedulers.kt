/*
 * Gives Rx streams one scheduler pair through transformers applied with compose: they subscribe on
 * the IO pool and deliver on the Android main thread.
 */
package schedulers

import io.reactivex.CompletableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The RxJava schedulers of the app: work runs on the IO pool, results arrive on the main thread.
 */
@Singleton
class RxSchedulers @Inject constructor() {

    /**
     * io() and all three transformers go through this method, so changing it moves all of them.
     */
    fun scheduler(): Scheduler = Schedulers.io()

    fun io(): Scheduler = scheduler()

    fun ui(): Scheduler = AndroidSchedulers.mainThread()

    fun completableTransformer() = CompletableTransformer {
        it.subscribeOn(scheduler()).observeOn(ui())
    }

    fun <T> observableTransformer() = ObservableTransformer<T, T> {
        it.subscribeOn(scheduler()).observeOn(ui())
    }

    fun <T> singleTransformer() = SingleTransformer<T, T> {
        it.subscribeOn(scheduler()).observeOn(ui())
    }
}
