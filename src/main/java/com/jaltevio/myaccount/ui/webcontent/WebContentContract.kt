/*
 * Defines the store's public face: intents go in, states come out, and one-shot navigation labels
 * go to the fragment.
 */
package com.jaltevio.myaccount.ui.webcontent

import com.jaltevio.navigation.model.WebContentType
import com.arkivanov.mvikotlin.core.store.Store

internal interface WebContentContract :
    Store<WebContentContract.WebContentIntent, WebContentContract.WebContentState, WebContentContract.WebContentLabel> {

    /**
     * The store starts in Idle, moves to Loading on bootstrap, and moves to Show once a
     * SetupScreen intent arrives.
     */
    sealed class WebContentState {
        object Idle : WebContentState()
        object Loading : WebContentState()

        /**
         * toolbarTitleId is a string resource id chosen per policy type.
         */
        data class Show(
            val toolbarTitleId: Int,
            val url: String
        ) : WebContentState()
    }

    sealed class WebContentIntent {
        data class SetupScreen(val policyType: WebContentType) : WebContentIntent()
        object Back : WebContentIntent()
        object Retry : WebContentIntent()
        object Close : WebContentIntent()
    }

    sealed class WebContentLabel {
        object NavigateBack : WebContentLabel()
        object NavigateClose : WebContentLabel()
        object NavigateHelp : WebContentLabel()
    }
}
