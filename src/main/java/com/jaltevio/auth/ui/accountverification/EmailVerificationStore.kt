/*
 * Verifies an e-mail token through AuthRepository and turns the outcome into a VerificationState.
 * The factory builds a store whose reducer takes each message as the whole new state. The
 * executor's dispatches are therefore the states the view sees, starting from Idle. The executor
 * runs on mainContext and moves only the repository call onto ioContext.
 */
package com.jaltevio.auth.ui.accountverification

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import data.AuthRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.toAuthException

/** The e-mail verification's store: a link's token is verified once, to Success or Failure. */
interface EmailVerificationStore : Store<EmailVerificationStore.Intent, VerificationState, VerificationNavigation> {
    sealed class Intent {
        data class VerifyEmail(val token: String) : Intent()
    }
}

class EmailVerificationExecutor(
    private val authRepository: AuthRepository,
    mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<EmailVerificationStore.Intent, Nothing, VerificationState, VerificationState, VerificationNavigation>(mainContext) {

    override fun executeIntent(intent: EmailVerificationStore.Intent) {
        when (intent) {
            is EmailVerificationStore.Intent.VerifyEmail -> scope.launch {
                // No in-progress state is dispatched, so the state stays as it was until the call
                // returns. An Err is converted with toAuthException and carried in Failure. Each
                // VerifyEmail starts its own call, and the last one to return sets the state.
                when (val result = withContext(ioContext) { authRepository.verifyEmail(intent.token) }) {
                    is Ok -> dispatch(VerificationState.Finished.Success)
                    is Err -> dispatch(VerificationState.Finished.Failure(result.error.toAuthException()))
                }
            }
        }
    }
}

class EmailVerificationStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: EmailVerificationExecutor,
) {
    fun create(): EmailVerificationStore =
        object : EmailVerificationStore,
            Store<EmailVerificationStore.Intent, VerificationState, VerificationNavigation> by storeFactory.create<
                EmailVerificationStore.Intent, Nothing, VerificationState, VerificationState, VerificationNavigation,
                >(
                name = "EmailVerificationStore",
                initialState = VerificationState.Idle,
                executorFactory = { executor },
                reducer = { message -> message },
            ) {}
}
