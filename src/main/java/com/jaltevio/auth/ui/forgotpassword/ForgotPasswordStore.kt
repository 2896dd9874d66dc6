/*
 * Sends the password-reset e-mail through AuthRepository and exposes the progress as State. The
 * executor runs on mainContext, and the factory's reducer takes each message as the new state,
 * starting from Idle. A Send moves to Sending at once. It then moves to Sent with the same
 * address, or to Error with the failure converted by toAuthException.
 */
package com.jaltevio.auth.ui.forgotpassword

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.jaltevio.domain.model.auth.AuthException
import data.AuthRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.toAuthException

/** The forgotten password's store: the reset e-mail is asked for once per Send, and is sent or refused. */
interface ForgotPasswordStore : Store<ForgotPasswordStore.Intent, ForgotPasswordStore.State, Nothing> {
    sealed class Intent {
        data class Send(val email: String) : Intent()
    }

    sealed class State {
        data object Idle : State()
        data object Sending : State()
        data class Sent(val email: String) : State()
        /**
         * Holds the converted failure; its errorCode decides whether the fragment shows it on the
         * field or through AuthErrorPresenter.
         */
        data class Error(val authException: AuthException) : State()
    }
}

class ForgotPasswordExecutor(
    private val authRepository: AuthRepository,
    mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<ForgotPasswordStore.Intent, Nothing, ForgotPasswordStore.State, ForgotPasswordStore.State, Nothing>(mainContext) {

    override fun executeIntent(intent: ForgotPasswordStore.Intent) {
        when (intent) {
            is ForgotPasswordStore.Intent.Send -> {
                // Dispatched synchronously before the call starts, so progress shows while the
                // request is out.
                dispatch(ForgotPasswordStore.State.Sending)
                scope.launch {
                    // Only the repository call moves to ioContext, and the result is dispatched
                    // back on mainContext. Nothing cancels an earlier Send, so when two are in
                    // flight the one finishing last sets the state.
                    when (val result = withContext(ioContext) { authRepository.sendResetEmail(intent.email) }) {
                        is Ok -> dispatch(ForgotPasswordStore.State.Sent(intent.email))
                        is Err -> dispatch(ForgotPasswordStore.State.Error(result.error.toAuthException()))
                    }
                }
            }
        }
    }
}

class ForgotPasswordStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: ForgotPasswordExecutor,
) {
    fun create(): ForgotPasswordStore =
        object : ForgotPasswordStore,
            Store<ForgotPasswordStore.Intent, ForgotPasswordStore.State, Nothing> by storeFactory.create<
                ForgotPasswordStore.Intent, Nothing, ForgotPasswordStore.State, ForgotPasswordStore.State, Nothing,
                >(
                name = "ForgotPasswordStore",
                initialState = ForgotPasswordStore.State.Idle,
                executorFactory = { executor },
                reducer = { message -> message },
            ) {}
}
