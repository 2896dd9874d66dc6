/*
 * Builds the web content store from a StoreFactory. It wires in the injected executor, a
 * bootstrapper that sends one Bootstrap action, and a reducer that maps each message to a whole
 * new state.
 */
package com.jaltevio.myaccount.ui.webcontent

import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentIntent
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentLabel
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentState
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineBootstrapper

internal class WebContentStoreFactory(
    private val storeFactory: StoreFactory,
    private val webContentExecutor: WebContentExecutor,
) {
    /**
     * Returns the same injected executor on every call, so every store this factory creates is
     * given that one instance.
     */
    fun executorOf() = webContentExecutor

    fun create(): WebContentContract =
        object : WebContentContract, Store<WebContentIntent, WebContentState, WebContentLabel> by storeFactory.create<WebContentIntent, WebContentAction, WebContentMessage, WebContentState, WebContentLabel>(
            name = "WebContentStore",
            initialState = WebContentState.Idle,
            bootstrapper = BootstrapAction(),
            executorFactory = ::executorOf,
            reducer = WebContentReducer
        ) {}

    private object WebContentReducer : Reducer<WebContentState, WebContentMessage> {
        override fun WebContentState.reduce(
            msg: WebContentMessage
        ): WebContentState =
            when (msg) {
                // The reducer ignores the current state, so each message alone determines the next
                // state.
                WebContentMessage.Empty -> WebContentState.Loading
                is WebContentMessage.ShowUrl -> WebContentState.Show(msg.toolbarTitleId, msg.url)
            }
    }

    private class BootstrapAction : CoroutineBootstrapper<WebContentAction>() {
        override fun invoke() {
            dispatch(WebContentAction.Bootstrap)
        }
    }
}
