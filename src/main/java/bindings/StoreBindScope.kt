package bindings

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.extensions.coroutines.BindingsBuilder
import kotlinx.coroutines.flow.Flow

/** A store's states rendered by [view] while the binding lasts. */
fun <T : Any> BindingsBuilder.bindState(flow: Flow<T>, view: ViewRenderer<T>) = flow bindTo view

/** A store's effects handed to [consumer] while the binding lasts. */
fun <T> BindingsBuilder.bindEffects(flow: Flow<T>, consumer: suspend (T) -> Unit) = flow bindTo consumer

/** The intents of [flow] sent to [store] while the binding lasts. */
fun <T : Any> BindingsBuilder.bindStore(store: Store<T, *, *>, flow: Flow<T>) = flow bindTo store
