/*
 * Keeps the reset-password flow in one place: the store contract, its executor, and a factory
 * starting the store at Idle and keeping each dispatched state as is. On ResetPassword the
 * executor clears old errors and checks both fields locally; only if they pass does it show
 * progress, send token and password to the repository off the main dispatcher and end in a
 * Finished state. Error texts arrive with the intent, so the executor holds no strings.
 */
package com.jaltevio.auth.updatepassword

import bb.SsoError
import bb.SsoResult
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import core.LoginRadius
import data.AuthRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.toAuthException

/** Setting a new password with a reset link's token: both fields filled and matching, then the service's answer. */
internal interface UpdatePasswordStore : Store<UpdatePasswordStore.Intent, UpdatePasswordStore.State, UpdatePasswordStore.SideEffect> {
    sealed class Intent {
        data class ResetPassword(
            val token: String,
            val password: String,
            val confirmPassword: String,
            val notMatchingErrorText: String,
            val notEmptyErrorText: String,
        ) : Intent()
    }

    sealed class State {
        data object Idle : State()
        data object ShowSiteProgress : State()
        data object ShowProgressIndicator : State()

        sealed class Finished : State() {
            data object NavigateAfterReset : Finished()
            /**
             * Local field checks and service failures both end here, as an SsoResult around one
             * SsoError.
             */
            class Error(val result: SsoResult<SsoError>) : Finished()
        }
    }

    sealed class SideEffect {
        /**
         * Published first on every attempt, so the last attempt's errors go before any new check.
         */
        data object ClearErrors : SideEffect()
    }
}

internal class UpdatePasswordExecutor(
    private val authRepository: AuthRepository,
    mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<UpdatePasswordStore.Intent, Nothing, UpdatePasswordStore.State, UpdatePasswordStore.State, UpdatePasswordStore.SideEffect>(mainContext) {

    override fun executeIntent(intent: UpdatePasswordStore.Intent) {
        when (intent) {
            is UpdatePasswordStore.Intent.ResetPassword -> resetPassword(intent)
        }
    }

    private fun resetPassword(intent: UpdatePasswordStore.Intent.ResetPassword) {
        publish(UpdatePasswordStore.SideEffect.ClearErrors)
        // Each empty field gets its own error; filled fields that differ get the mismatch on the confirmation.
        val empty = listOf(PASSWORD to intent.password, CONFIRM_PASSWORD to intent.confirmPassword).filter { it.second.isEmpty() }
        // Empty fields win over a mismatch: with the password empty and the confirmation typed,
        // only the password gets the empty error.
        val fieldError = when {
            // Field keys and messages are parallel lists, one message per key, so two empty fields
            // give both keys and the same text twice.
            empty.isNotEmpty() -> SsoError(intent.notEmptyErrorText, LoginRadius.FIELD, empty.map { it.first }, empty.map { intent.notEmptyErrorText })
            // The comparison is exact, so a trailing space in one field counts as a mismatch.
            intent.password != intent.confirmPassword ->
                SsoError(intent.notMatchingErrorText, LoginRadius.FIELD, listOf(CONFIRM_PASSWORD), listOf(intent.notMatchingErrorText))
            else -> null
        }
        if (fieldError != null) {
            dispatch(UpdatePasswordStore.State.Finished.Error(SsoResult(fieldError)))
            // Local errors stop here, with no service call and no progress state.
            return
        }
        dispatch(UpdatePasswordStore.State.ShowProgressIndicator)
        scope.launch {
            when (val result = withContext(ioContext) { authRepository.resetPassword(intent.token, intent.password) }) {
                is Ok -> dispatch(UpdatePasswordStore.State.Finished.NavigateAfterReset)
                is Err -> {
                    val error = result.error.toAuthException()
                    // The service refuses a new password on the password field; a bad link concerns no field.
                    val field = PASSWORD.takeIf { error.errorCode == LoginRadius.FIELD }
                    // A FIELD code puts the service's message on the password field; any other
                    // code leaves both lists empty with the message only on top, and a null
                    // message becomes empty text.
                    dispatch(
                        UpdatePasswordStore.State.Finished.Error(
                            SsoResult(SsoError(error.message.orEmpty(), error.errorCode, listOfNotNull(field), listOfNotNull(field?.let { error.message })))
                        )
                    )
                }
            }
        }
    }

    private companion object {
        const val PASSWORD = "password"
        const val CONFIRM_PASSWORD = "confirm_password"
    }
}

internal class UpdatePasswordStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: UpdatePasswordExecutor,
) {
    fun create(): UpdatePasswordStore =
        object : UpdatePasswordStore,
            Store<UpdatePasswordStore.Intent, UpdatePasswordStore.State, UpdatePasswordStore.SideEffect> by storeFactory.create<
                UpdatePasswordStore.Intent, Nothing, UpdatePasswordStore.State, UpdatePasswordStore.State, UpdatePasswordStore.SideEffect,
                >(
                name = "UpdatePasswordStore",
                initialState = UpdatePasswordStore.State.Idle,
                executorFactory = { executor },
                reducer = { message -> message },
            ) {}
}
