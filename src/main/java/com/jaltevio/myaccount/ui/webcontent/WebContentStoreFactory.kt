package com.jaltevio.myaccount.ui.webcontent

import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentIntent
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentLabel
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentState
import f1.c_2
import f1.d_2
import f1.g_2
import i1.f_2

internal class WebContentStoreFactory(
    private val storeFactory: g_2,
    private val webContentExecutor: WebContentExecutor,
) {
    /**
     * Passed as executorFactory, so every store this factory creates shares this single executor
     * instance.
     */
    fun executorOf() = webContentExecutor

    /**
     * The anonymous object delegates every store member to the built store and only adds the
     * WebContentContract type.
     */
    fun create(): WebContentContract =
        object : WebContentContract, d_2<WebContentIntent, WebContentState, WebContentLabel> by storeFactory.a<WebContentIntent, WebContentAction, WebContentMessage, WebContentState, WebContentLabel>(
            name = "WebContentStore",
            initialState = WebContentState.Idle,
            bootstrapper = BootstrapAction(),
            executorFactory = ::executorOf,
            reducer = WebContentReducer
        ) {}

    private object WebContentReducer : c_2<WebContentState, WebContentMessage> {
        override fun WebContentState.a(
            msg: WebContentMessage
        ): WebContentState =
            when (msg) {
                // Empty resets to Loading from any state, including Show.
                WebContentMessage.Empty -> WebContentState.Loading
                is WebContentMessage.ShowUrl -> WebContentState.Show(msg.toolbarTitleId, msg.url)
            }
    }

    private class BootstrapAction : f_2<WebContentAction>() {
        override fun invoke() {
            // This is the only action, and the executor answers it with Empty.
            b(WebContentAction.Bootstrap)
        }
    }
}
