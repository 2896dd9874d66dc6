package com.jaltevio.discover

import androidx.annotation.IdRes
import discoverdata.Tab
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject

/**
 * The tabs the user selects in the main screen's bottom navigation, observed on [scheduler].
 */
class NavigationEvents(private val scheduler: Scheduler) {

    fun observe(): Observable<Tab> = tabs.observeOn(scheduler)

    companion object {
        private val tabs = PublishSubject.create<Tab>()

        /** The main screen reports each destination that its bottom navigation shows. */
        fun onDestination(@IdRes destinationId: Int) {
            when (destinationId) {
                R.id.navigationMyNews -> tabs.onNext(Tab.MY_NEWS)
                R.id.navigationDiscover -> tabs.onNext(Tab.DISCOVER)
                R.id.navigationBookmarks -> tabs.onNext(Tab.BOOKMARKS)
            }
        }
    }
}
