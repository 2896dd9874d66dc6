/*
 * Owns the gallery store and connects it to the fragment. The store is built once, with logging
 * around the default factory and the injected executor. bind joins three streams for the given
 * lifecycle: store states to render, store labels to handleSideEffect, and view events, mapped to
 * intents, into the store. The store is disposed only when the view model is cleared.
 */
package com.jaltevio.gallery.list

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.map

public class PhotoGalleryViewModel @Inject constructor(
    photoGalleryExecutor: PhotoGalleryExecutor
) : ViewModel() {
    /**
     * Created once per view model, so its state outlives view recreation.
     */
    private val store = PhotoGalleryStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), photoGalleryExecutor).create()

    private val actionMapper: (PhotoGalleryEvent) -> PhotoGalleryStore.Intent = { it.mapAction() }

    fun bind(view: PhotoGalleryFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY starts the bindings on the lifecycle's create and stops them on destroy.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map(actionMapper) bindTo store
        }
    }

    public companion object {
        /**
         * Open becomes a Load intent with the content id and type, and Click becomes a Click
         * intent with the position.
         */
        private fun PhotoGalleryEvent.mapAction(): PhotoGalleryStore.Intent {
            return when (this) {
                is PhotoGalleryEvent.Open -> PhotoGalleryStore.Intent.Load(contentId, contentType)
                is PhotoGalleryEvent.Click -> PhotoGalleryStore.Intent.Click(position)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here, not on view destroy, keeps the store alive across views.
        store.dispose()
    }
}
