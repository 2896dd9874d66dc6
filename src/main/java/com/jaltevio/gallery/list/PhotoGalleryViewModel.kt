package com.jaltevio.gallery.list

import androidx.lifecycle.ViewModel
import e1.c_2
import javax.inject.Inject
import kotlinx.coroutines.flow.map

public class PhotoGalleryViewModel @Inject constructor(
    photoGalleryExecutor: PhotoGalleryExecutor
) : ViewModel() {
    /**
     * The store is created once per ViewModel, so it lives across view recreation. It is disposed
     * only in onCleared.
     */
    private val disposable = PhotoGalleryStoreFactory(k1.d_2(l1.b_2()), photoGalleryExecutor).create()

    private val actionMapper: (PhotoGalleryEvent) -> PhotoGalleryStore.Intent = { it.mapAction() }

    fun bind(view: PhotoGalleryFragment, lifecycle: c1.d_2) {
        // This wires store states to the fragment, labels to handleSideEffect, and fragment events
        // to intents through actionMapper.
        i1.b_2.c(lifecycle, c_2.CREATE_DESTROY) {
            c(i1.n_2.b(disposable), view)
            b(i1.n_2.a(disposable)) { view.handleSideEffect(it) }
            a(i1.o_2.a(view).map(actionMapper), disposable)
        }
    }

    public companion object {
        /**
         * Each event maps to exactly one intent. The when is exhaustive, so every new event type
         * must be added here.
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
        disposable.dispose()
    }
}
