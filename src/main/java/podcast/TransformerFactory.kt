package podcast

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import schedulers.RxSchedulers

/**
 * Makes the transformers that run a stream on the podcast module's scheduler and deliver it on the
 * main thread.
 */
class TransformerFactory(private val schedulers: RxSchedulers) {

    fun <T> create(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(schedulers.scheduler()).observeOn(AndroidSchedulers.mainThread())
    }
}
