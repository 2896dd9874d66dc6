/*
 * Builds the e-mail sign-in store as one object that is the LoginEmailContract and hands all store
 * work to the factory's store, which starts from an empty Idle state and runs the injected
 * executor.
 */
package com.jaltevio.auth.ui.loginemail

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory

internal class LoginEmailStoreBuilder(
    private val storeFactory: StoreFactory,
    private val executor: LoginEmailExecutor,
) {
    fun create(): LoginEmailContract =
        object : LoginEmailContract,
            Store<LoginEmailContract.Intent, LoginEmailContract.State, LoginEmailContract.Effect> by storeFactory.create(
                name = "LoginEmailStore",
                initialState = LoginEmailContract.State.Idle(),
                executorFactory = { executor },
                reducer = reducer,
            ) {}

    /**
     * Keeps nothing of the old state: each message alone gives the new one, so ParamsSet resets to
     * Idle with just its e-mail and flag.
     */
    private val reducer = Reducer<LoginEmailContract.State, LoginEmailMessage> { message ->
        when (message) {
            is LoginEmailMessage.ParamsSet -> LoginEmailContract.State.Idle(message.email, message.emailVerificationIsSuccess)
            is LoginEmailMessage.Success -> LoginEmailContract.State.Success(message.userInfo)
            is LoginEmailMessage.Error -> LoginEmailContract.State.Error(message.authException)
        }
    }
}
