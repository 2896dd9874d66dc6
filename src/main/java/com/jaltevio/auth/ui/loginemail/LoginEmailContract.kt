/*
 * Declares the e-mail login store's types: the view's LoginEmailViewAction values, the store's
 * intents, the executor-to-reducer messages, its State and its single label.
 */
package com.jaltevio.auth.ui.loginemail

import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.LoginParams
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import repository.LoginActivityRepository

/**
 * The e-mail login's store: the params it starts with, then a login that ends signed in or with the service's error.
 */
internal interface LoginEmailContract : Store<LoginEmailContract.Intent, LoginEmailContract.State, LoginEmailContract.Effect> {

    sealed class Intent {
        data class SetLoginParams(val loginParams: LoginParams) : Intent()
        /**
         * Carries the repository to use for the login, so the caller picks it; LoginEmailFragment
         * passes a new TypedLoginActivityRepository each time.
         */
        data class Login(
            val email: String,
            val password: String,
            val ssoOrigin: SsoEventOrigin,
            val loginActivityRepository: LoginActivityRepository,
        ) : Intent()
    }

    sealed class State {
        /**
         * The defaults mean no e-mail to prefill and no verification notice. The fragment writes
         * email into its field only when it is not empty.
         */
        data class Idle(val email: String = "", val emailVerificationIsSuccess: Boolean = false) : State()
        data class Success(val userInfo: UserInfo) : State()
        data class Error(val authException: AuthException) : State()
    }

    sealed class Effect {
        /**
         * The fragment handles this as the start of a login: field errors are cleared and progress
         * is shown.
         */
        data object ShowLoading : Effect()
    }
}

/** What the executor tells the reducer. */
internal sealed class LoginEmailMessage {
    data class ParamsSet(val email: String, val emailVerificationIsSuccess: Boolean) : LoginEmailMessage()
    data class Success(val userInfo: UserInfo) : LoginEmailMessage()
    data class Error(val authException: AuthException) : LoginEmailMessage()
}

internal sealed class LoginEmailViewAction {
    data class Submit(
        val email: String,
        val password: String,
        val ssoOrigin: SsoEventOrigin,
        val loginActivityRepository: LoginActivityRepository,
    ) : LoginEmailViewAction()

    data class SetParams(val loginParams: LoginParams) : LoginEmailViewAction()
}
