package rx

import io.reactivex.CompletableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer

// Borrowed (owner: start): the members BaseTopicActivity hands out.
interface RxSchedulers {
    fun io(): Scheduler
    fun ui(): Scheduler
    fun completableTransformer(): CompletableTransformer
    fun <T> singleTransformer(): SingleTransformer<T, T>
}
