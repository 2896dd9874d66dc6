package schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Borrowed from `start` (owner): only the members the podcast part calls.
 */
class RxSchedulers @Inject constructor() {
    fun scheduler(): Scheduler = Schedulers.io()
}
