package mviview

import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer

/** A view's stream of events, which its view model subscribes to. */
interface StateSource<E : Any> {
    fun subscribe(observer: Observer<E>): Disposable
}
