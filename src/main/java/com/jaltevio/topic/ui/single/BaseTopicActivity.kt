package com.jaltevio.topic.ui.single

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import schedulers.RxSchedulers

/**
 * Base of the single-topic screen (Hilt's generated Hilt_SingleTopicActivity extends it): its Rx
 * schedulers and the subscriptions that end with it.
 */
abstract class BaseTopicActivity : AppCompatActivity() {
    @Inject
    lateinit var schedulers: RxSchedulers

    private val disposables = CompositeDisposable()

    fun schedulerProvider(): RxSchedulers = schedulers

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun disposables(): CompositeDisposable = disposables

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
