/*
 * Turns account-created intents into background work, analytics and store output. Restart and
 * resend launch repository calls on the IO dispatcher in the executor scope, and resend results go
 * back to the store as messages on the main dispatcher. Dismiss dispatches its message directly.
 */
package com.jaltevio.auth.ui.accountcreated

import analytics.RegistrationAnalytics
import data.AuthRepository
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import login.LoginRepository
import login.toAuthException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountCreatedExecutor(
    private val authRepository: AuthRepository,
    private val loginRepository: LoginRepository,
    private val analyticsTracker: RegistrationAnalytics,
    private val mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher
) : CoroutineExecutor<AccountCreatedContract.Intent, Unit, AccountCreatedContract.State, AccountCreatedMessage, AccountCreatedContract.Effect>(mainContext) {

    override fun executeIntent(intent: AccountCreatedContract.Intent) {
        when (intent) {
            AccountCreatedContract.Intent.Restart -> clearAndRestartRegistration()
            is AccountCreatedContract.Intent.ResendClicked -> resendVerificationEmail(intent.email)
            AccountCreatedContract.Intent.Dismiss -> dispatch(AccountCreatedMessage.Dismissed)
        }
    }

    private fun clearAndRestartRegistration() {
        // The clear is launched and not awaited, so tracking and the restart effect happen at
        // once, possibly before the registration is cleared.
        scope.launch(context = ioContext) { loginRepository.clearRegistration() }
        analyticsTracker.trackRestartRegistration()
        publish(AccountCreatedContract.Effect.RestartRegistration)
    }

    private fun resendVerificationEmail(email: String) {
        // The loading effect goes out synchronously, before the network call is even launched.
        publish(AccountCreatedContract.Effect.ResendLoading)
        scope.launch(context = ioContext) {
            val result = authRepository.resendVerificationEmail(email)
            if (result is Ok<*>) {
                dispatchOnMainContext(AccountCreatedMessage.ResendSucceeded)
            }
            if (result is Err<*>) {
                // The error value is treated as a Throwable and converted to an AuthException for
                // the failure message.
                dispatchOnMainContext(AccountCreatedMessage.ResendFailed((result.error as Throwable).toAuthException()))
            }
        }
    }

    /**
     * Switches back from the IO coroutine because MVIKotlin executors dispatch messages on the
     * main thread.
     */
    private suspend fun dispatchOnMainContext(msg: AccountCreatedMessage) = withContext(mainContext) { dispatch(msg) }
}
