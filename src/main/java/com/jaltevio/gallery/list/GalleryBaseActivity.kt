package com.jaltevio.gallery.list

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * The gallery screens' base: the screen's name for analytics ([faro]) and its subscriptions,
 * disposed with it.
 */
abstract class GalleryBaseActivity : AppCompatActivity() {
    protected val faro: String get() = javaClass.simpleName

    private val disposables = CompositeDisposable()

    fun eventSource(): CompositeDisposable = disposables

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
