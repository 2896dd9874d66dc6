/*
 * Declares the MVIKotlin store contract for the account-created screen: intents coming from the
 * view, states it renders, and one-off effects published as labels.
 */
package com.jaltevio.auth.ui.accountcreated

import com.jaltevio.domain.model.auth.AuthException
import com.arkivanov.mvikotlin.core.store.Store

interface AccountCreatedContract :
    Store<AccountCreatedContract.Intent, AccountCreatedContract.State, AccountCreatedContract.Effect> {
    sealed class Intent {
        object Restart : Intent()
        data class ResendClicked(val email: String) : Intent()
        object Dismiss : Intent()
    }

    sealed class Effect {
        object RestartRegistration : Effect()
        /**
         * Published before the resend request starts, so the view can show progress.
         */
        object ResendLoading : Effect()
    }

    sealed class State {
        object Loading : State()
        object Idle : State()
        data class Error(val authException: AuthException) : State()
    }
}
