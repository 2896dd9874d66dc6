/*
 * Defines the messages the account-created executor sends, the button events the screen sends, and
 * the store that joins them. create() builds an MVIKotlin store with no bootstrapper actions
 * (Unit), starting Idle, whose reducer turns each message into the next state. The returned object
 * implements AccountCreatedContract by delegating every Store call to that store.
 */
package com.jaltevio.auth.ui.accountcreated

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.jaltevio.domain.model.auth.AuthException

/** What the account-created executor tells the reducer. */
sealed class AccountCreatedMessage {
    /**
     * Closing the sheet leaves the state Idle, just as a successful resend does.
     */
    data object Dismissed : AccountCreatedMessage()
    data object ResendSucceeded : AccountCreatedMessage()
    data class ResendFailed(val authException: AuthException) : AccountCreatedMessage()
}

/**
 * These are the screen's raw button events; the screen's view model maps them onto the store.
 */
sealed class AccountCreatedViewEvent {
    data object Restart : AccountCreatedViewEvent()
    data class ResendClicked(val email: String) : AccountCreatedViewEvent()
    data object Dismiss : AccountCreatedViewEvent()
}

/**
 * The executor is made outside this class and given to every store this factory creates.
 */
class AccountCreatedStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: AccountCreatedExecutor,
) {
    /**
     * executorFactory returns the same executor instance each time, so repeated create() calls
     * share it instead of getting a new one.
     */
    fun create(): AccountCreatedContract =
        object : AccountCreatedContract,
            Store<AccountCreatedContract.Intent, AccountCreatedContract.State, AccountCreatedContract.Effect> by storeFactory.create<AccountCreatedContract.Intent, Unit, AccountCreatedMessage, AccountCreatedContract.State, AccountCreatedContract.Effect>(
                name = "AccountCreatedStore",
                initialState = AccountCreatedContract.State.Idle,
                executorFactory = { executor },
                reducer = { message: AccountCreatedMessage ->
                    when (message) {
                        // Dismissed and ResendSucceeded both become Idle. The state never records
                        // that a resend happened; the screen learns that from the ResendLoading
                        // effect.
                        AccountCreatedMessage.Dismissed, AccountCreatedMessage.ResendSucceeded -> AccountCreatedContract.State.Idle
                        is AccountCreatedMessage.ResendFailed -> AccountCreatedContract.State.Error(message.authException)
                    }
                },
            ) {}
}
