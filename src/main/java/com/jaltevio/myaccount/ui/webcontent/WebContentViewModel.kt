package com.jaltevio.myaccount.ui.webcontent

import androidx.lifecycle.ViewModel
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentIntent
import i1.n_2
import i1.o_2
import kotlinx.coroutines.flow.map

internal class WebContentViewModel(
    webContentExecutor: WebContentExecutor
) : ViewModel() {

    /**
     * The store is built once per view model and disposed in onCleared, so it keeps its state when
     * the fragment view is recreated.
     */
    private val store: WebContentContract = WebContentStoreFactory(
        storeFactory = k1.d_2(l1.b_2()),
        webContentExecutor = webContentExecutor
    ).create()

    private val eventMapper = { event: ScreenEvent ->
        mapEvent(event)
    }

    fun onViewCreated(
        view: WebContentFragment,
        lifecycle: c1.d_2
    ) {
        // Only the bindings follow this lifecycle. The store itself lives until onCleared.
        i1.b_2.c(lifecycle, e1.c_2.CREATE_DESTROY) {
            bindView(
                view = view,
                bind = this
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After this the store is disposed, so no binding may still send to it.
        store.dispose()
    }

    // Store states go to the view, store labels to the fragment, view events back to the store.
    private fun bindView(
        view: WebContentFragment,
        bind: i1.d_2
    ) {
        bind.c(
            n_2.b(store),
            view
        )

        bind.b(
            n_2.a(store),
            {
                view.handleLabel(it)
            }
        )

        bind.a(
            o_2.a(view).map { eventMapper(it) },
            store
        )
    }

    /**
     * The when is exhaustive over the sealed ScreenEvent, so a new event will not compile until it
     * is mapped here.
     */
    private fun mapEvent(event: ScreenEvent): WebContentIntent =
        when (event) {
            ScreenEvent.OpenHelp -> WebContentIntent.Retry
            ScreenEvent.CloseScreen -> WebContentIntent.Close
            ScreenEvent.OpenLink -> WebContentIntent.Back
            is ScreenEvent.SetupScreen -> WebContentIntent.SetupScreen(event.policyType)
        }
}
