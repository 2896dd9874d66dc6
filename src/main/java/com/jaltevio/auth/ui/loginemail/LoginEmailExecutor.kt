/*
 * Runs the email-login screen's intents: SetLoginParams stores the params and dispatches ParamsSet
 * so the state gets the prefilled email and verification flag, while Login does the sign-in
 * itself. Login publishes a loading effect, rebuilds the params and then, on ioContext, records
 * the login, saves the returned credentials and fetches the user info. It then reports the outcome
 * to analytics and to the repository and dispatches Success or Error back on mainContext. The
 * loginParams field is shared between the two intents, so a verification flag set earlier carries
 * into later login attempts.
 */
package com.jaltevio.auth.ui.loginemail

import analytics.LoginMethod
import analytics.RegistrationAnalytics
import analytics.toAnalyticsOrigin
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.LoginParams
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import logging.ErrorLogger
import login.LoginRepository
import login.toAuthException
import repository.LoginActivityRepository

internal class LoginEmailExecutor(
    private val analyticsTracker: RegistrationAnalytics,
    private val loginRepository: LoginRepository,
    private val mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<
    LoginEmailContract.Intent,
    Unit,
    LoginEmailContract.State,
    LoginEmailMessage,
    LoginEmailContract.Effect,
    >(mainContext) {

    /**
     * Written by setLoginParams and replaced on every login attempt. It is only read before
     * initialization through the isInitialized check in buildLoginParams.
     */
    private lateinit var loginParams: LoginParams

    override fun executeIntent(intent: LoginEmailContract.Intent) {
        when (intent) {
            is LoginEmailContract.Intent.SetLoginParams -> setLoginParams(intent.loginParams)

            is LoginEmailContract.Intent.Login -> login(
                email = intent.email,
                password = intent.password,
                ssoEventOrigin = intent.ssoOrigin,
                loginActivityRepository = intent.loginActivityRepository,
            )
        }
    }

    private fun setLoginParams(loginParams: LoginParams) {
        this.loginParams = loginParams

        dispatch(
            LoginEmailMessage.ParamsSet(
                email = loginParams.email,
                emailVerificationIsSuccess = loginParams.isVerifyEmailSuccess,
            ),
        )
    }

    private fun buildLoginParams(
        email: String,
        password: String,
    ): LoginParams = LoginParams(
        email = email,
        password = password,
        isVerifyEmailSuccess = this::loginParams.isInitialized && this.loginParams.isVerifyEmailSuccess,
    )

    private fun login(
        email: String,
        password: String,
        ssoEventOrigin: SsoEventOrigin,
        loginActivityRepository: LoginActivityRepository,
    ) {
        // Published before any work starts, so the view shows loading while the coroutine below
        // runs.
        publish(LoginEmailContract.Effect.ShowLoading)

        loginParams = buildLoginParams(
            email = email,
            password = password,
        )

        // The repository calls run on ioContext, away from the main dispatcher.
        scope.launch(ioContext) {
            val recordLoginResult = loginActivityRepository.recordLogin(loginParams)

            // On success the credentials are stored and the user info is loaded with them
            val loginResult: Result<UserInfo, Throwable> = when (recordLoginResult) {
                is Ok -> {
                    // Saving and fetching use the username and password returned by recordLogin,
                    // not the values typed into the form.
                    val credentials = recordLoginResult.value
                    loginRepository.saveCredentials(credentials.username, credentials.password)
                    loginRepository.fetchUserInfo(credentials.username)
                }

                is Err -> recordLoginResult
            }

            // Analytics sees each outcome before the repository handles it, and the same result
            // then decides between onSuccess and onError.
            reportLoginResult(
                ssoEventOrigin = ssoEventOrigin,
                loginResult = loginResult,
            )
            loginRepository.handleLoginResult(loginResult, ssoEventOrigin)

            // A Result is either Ok or Err, so exactly one of these two branches runs per attempt.
            if (loginResult is Ok) {
                onSuccess(loginResult.value)
            }
            if (loginResult is Err) {
                onError(loginResult.error.toAuthException())
            }
        }
    }

    /**
     * Tracks each attempt once with LoginMethod.EMAIL. The error code comes from the same
     * toAuthException conversion that onError receives.
     */
    private fun reportLoginResult(
        ssoEventOrigin: SsoEventOrigin,
        loginResult: Result<UserInfo, Throwable>,
    ) {
        when (loginResult) {
            is Ok -> {
                analyticsTracker.trackLoginSuccess(
                    ssoEventOrigin = ssoEventOrigin.toAnalyticsOrigin(),
                    loginMethod = LoginMethod.EMAIL,
                )
            }

            is Err -> {
                analyticsTracker.trackLoginError(
                    ssoEventOrigin = ssoEventOrigin.toAnalyticsOrigin(),
                    loginMethod = LoginMethod.EMAIL,
                    errorCode = loginResult.error.toAuthException().errorCode,
                )
            }
        }
    }

    /**
     * Called from the io coroutine, so it hops back to mainContext, the dispatcher the executor
     * was built with, before dispatching.
     */
    private fun onSuccess(result: UserInfo) {
        scope.launch(mainContext) {
            dispatch(LoginEmailMessage.Success(result))
        }
    }

    private fun onError(error: AuthException) {
        scope.launch(mainContext) {
            dispatch(LoginEmailMessage.Error(error))
        }

        // Logging runs right away on the calling coroutine and does not wait for the launched
        // dispatch.
        ErrorLogger.log(error)
    }
}
