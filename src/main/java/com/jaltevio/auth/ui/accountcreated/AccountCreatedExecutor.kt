package com.jaltevio.auth.ui.accountcreated

import analytics.RegistrationAnalytics
import com.jaltevio.domain.model.auth.AuthException
import data.AuthRepository
import data.LoginRepository
import i1.i_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountCreatedExecutor(
    private val authRepository: AuthRepository,
    private val loginRepository: LoginRepository,
    private val analyticsTracker: RegistrationAnalytics,
    private val mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher
) : i_2<AccountCreatedContract.Intent, Unit, AccountCreatedContract.State, MainMsg, AccountCreatedContract.Effect>(mainContext) {

    override fun u(intent: AccountCreatedContract.Intent, getState: () -> AccountCreatedContract.State) {
        when (intent) {
            AccountCreatedContract.Intent.Restart -> clearAndRestartRegistration()
            is AccountCreatedContract.Intent.ResendClicked -> resendVerificationEmail(intent.email)
            AccountCreatedContract.Intent.Dismiss -> s(MainMsg.Dismissed)
        }
    }

    private fun clearAndRestartRegistration() {
        // Runs on ioContext without being awaited, so the restart effect below is sent before
        // clearing finishes.
        v().launch(context = ioContext) { loginRepository.clearRegistration() }
        analyticsTracker.trackRestartRegistration()
        w(AccountCreatedContract.Effect.RestartRegistration)
    }

    private fun resendVerificationEmail(email: String) {
        // Sent first so the view shows loading before the request starts off the main context.
        w(AccountCreatedContract.Effect.ResendLoading)
        v().launch(context = ioContext) {
            val result = authRepository.resendVerificationEmail(email)
            if (result is u2.c_2<*>) {
                dispatchOnMainContext(MainMsg.ResendSucceeded)
            }
            // A result matching neither type sends no message, and the view keeps its loading
            // effect.
            if (result is u2.a_2<*>) {
                dispatchOnMainContext(MainMsg.ResendFailed(result.a() as AuthException))
            }
        }
    }

    /**
     * Results arrive on ioContext, so messages are switched back to mainContext before they are
     * dispatched.
     */
    private suspend fun dispatchOnMainContext(msg: MainMsg) = withContext(mainContext) { s(msg) }
}
