package com.jaltevio.auth.ui.accountcreated

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.map

class AccountCreatedViewModel(accountCreatedExecutor: AccountCreatedExecutor) : ViewModel() {
    /**
     * Built once per ViewModel, so the store outlives view recreation and is released only in
     * onCleared.
     */
    private val store = AccountCreatedStoreFactory(
        k1.d_2(l1.b_2()),
        accountCreatedExecutor
    ).create()

    // Maps view events to store intents
    private val stateMapper = { intent: AccountCreatedViewEvent -> mapToIntent(intent) }

    fun bind(view: AccountCreatedFragment, lifecycle: c1.d_2) {
        i1.b_2.c(lifecycle, e1.c_2.CREATE_DESTROY) { bindView(view, this) }
    }

    private fun bindView(view: AccountCreatedFragment, viewLifecycle: i1.d_2) {
        viewLifecycle.c(
            i1.n_2.b(store),
            view
        )
        viewLifecycle.b(
            i1.n_2.a(store)
        ) { effect ->
            view.handleEffect(effect)
        }
        val intents = i1.o_2.a(view)
        viewLifecycle.a(
            intents.map(stateMapper),
            store
        )
    }

    /**
     * Used as an expression with no else branch, so a new view event will not compile until it
     * maps to an intent here.
     */
    private fun mapToIntent(intent: AccountCreatedViewEvent): AccountCreatedContract.Intent = when (intent) {
        AccountCreatedViewEvent.Restart -> {
            AccountCreatedContract.Intent.Restart
        }
        is AccountCreatedViewEvent.ResendClicked -> {
            AccountCreatedContract.Intent.ResendClicked(intent.email)
        }
        AccountCreatedViewEvent.Dismiss -> {
            AccountCreatedContract.Intent.Dismiss
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposed after super.onCleared(), once the ViewModel is no longer in use.
        store.dispose()
    }
}
