/*
 * Builds the entry screen's store around a pass-through executor. Each intent is dispatched
 * unchanged as a message on the main dispatcher, so AuthEntryReducer alone decides the next State.
 * Effects do not come through the store's labels; build() exposes the reducer's effects flow as
 * the store's effects. AuthEntryResult mirrors the intents except Back.
 */
package com.jaltevio.auth.ui.base

import androidx.navigation.NavDirections
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.domain.model.auth.AuthException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import reducer.AuthEntryReducer

/** The sign-in entry's store; [effects] are its one-off navigation effects. */
interface AuthEntryStore : Store<AuthEntryStore.Intent, AuthEntryStore.State, AuthEntryStore.Effect> {
    val effects: Flow<Effect>

    sealed class Intent {
        data class Navigate(val value: NavDirections) : Intent()
        data object Dismissed : Intent()
        data object Closed : Intent()
        data object Idle : Intent()
        data object Reset : Intent()
        data class Error(val value: AuthException) : Intent()
        data object Back : Intent()
    }

    /**
     * A null error means there is nothing to show; AuthEntryFragment shows a non-null one each
     * time it renders.
     */
    data class State(val error: AuthException? = null)

    sealed class Effect {
        data class NavigateTo(val directions: NavDirections) : Effect()
        data object Dismiss : Effect()
        data object Back : Effect()
    }
}

/** What the entry screen reports: a step to go to, its closing, or an error. */
sealed class AuthEntryResult {
    data class Navigate(val value: NavDirections) : AuthEntryResult()
    data object Dismissed : AuthEntryResult()
    data object Closed : AuthEntryResult()
    data object Idle : AuthEntryResult()
    data object Reset : AuthEntryResult()
    data class Error(val value: AuthException) : AuthEntryResult()
}

/** Hands each intent on to the reducer. */
class AuthEntryExecutor : CoroutineExecutor<AuthEntryStore.Intent, Nothing, AuthEntryStore.State, AuthEntryStore.Intent, AuthEntryStore.Effect>(
    Dispatchers.Main,
) {
    /**
     * The message type is the Intent type itself, so the reducer receives exactly what was
     * accepted, synchronously and in order.
     */
    override fun executeIntent(intent: AuthEntryStore.Intent) = dispatch(intent)
}

class StoreBuilder(private val reducer: AuthEntryReducer, private val executor: AuthEntryExecutor) {
    fun build(): AuthEntryStore {
        // A plain DefaultStoreFactory without logging and without a bootstrapper, so the reducer
        // first runs on the first intent.
        val store = DefaultStoreFactory().create(
            name = "AuthEntryStore",
            initialState = AuthEntryStore.State(),
            executorFactory = { executor },
            reducer = reducer,
        )
        return object : AuthEntryStore, Store<AuthEntryStore.Intent, AuthEntryStore.State, AuthEntryStore.Effect> by store {
            // Taken once when the store is built, so the store and its effects share one reducer
            // instance.
            override val effects: Flow<AuthEntryStore.Effect> = reducer.effects.flow
        }
    }
}
