package com.jaltevio.auth.ui.loginemail

import analytics.LoginMethod
import analytics.RegistrationAnalytics
import analytics.toAnalyticsOrigin
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.LoginParams
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import common.ErrorLogger
import dq.d
import kotlin.jvm.functions.Function0
import repository.LoginActivityRepository
import repository.LoginRepository

internal class LoginEmailExecutor(
    private val analyticsTracker: RegistrationAnalytics,
    private val loginRepository: LoginRepository,
    private val mainContext: dq.j0_2,
    private val ioContext: dq.j0_2,
) : i1.i_2<
    LoginEmailContract.Intent,
    Unit,
    LoginEmailContract.State,
    MyAccountExecutor,
    LoginEmailContract.Effect,
    >(mainContext) {

    /**
     * This is set by SetLoginParams or by login. buildLoginParams checks isInitialized, so a Login
     * that arrives first does not throw.
     */
    private lateinit var loginParams: LoginParams

    override fun u(
        intent: LoginEmailContract.Intent,
        getState: Function0<LoginEmailContract.State>,
    ) {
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

        s(
            MyAccountExecutor.ParamsSet(
                email = loginParams.email,
                emailVerificationIsSuccess = loginParams.isVerifyEmailSuccess,
            ),
        )
    }

    /**
     * Keeps the verify-email flag from an earlier SetLoginParams. With none set yet, the flag is
     * false.
     */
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
        // The loading effect is sent before any background work starts.
        w(LoginEmailContract.Effect.ShowLoading)

        // This replaces the stored params, so a later login keeps only the verify flag and takes
        // the new email and password.
        loginParams = buildLoginParams(
            email = email,
            password = password,
        )

        v().d(ioContext) {
            val recordLoginResult = loginActivityRepository.recordLogin(loginParams)

            // On success the credentials are stored and the user info is loaded with them
            val loginResult: u2.d_2<UserInfo, Throwable> = when (recordLoginResult) {
                is u2.c_2 -> {
                    val credentials = recordLoginResult.a()
                    // Saves the credentials returned by recordLogin, not the typed ones, before
                    // fetchUserInfo uses the same username.
                    loginRepository.saveCredentials(credentials.username, credentials.password)
                    loginRepository.fetchUserInfo(credentials.username)
                }

                is u2.a_2 -> recordLoginResult
            }

            // Analytics is recorded before handleLoginResult and before the result is dispatched
            // to state.
            reportLoginResult(
                ssoEventOrigin = ssoEventOrigin,
                loginResult = loginResult,
            )
            loginRepository.handleLoginResult(loginResult, ssoEventOrigin)

            if (loginResult is u2.c_2) {
                onSuccess(loginResult.a())
            }
            if (loginResult is u2.a_2) {
                // Any failure here must be an AuthException. reportLoginResult already casts the
                // same value, so another Throwable throws there first.
                onError(loginResult.a() as AuthException)
            }
        }
    }

    private fun reportLoginResult(
        ssoEventOrigin: SsoEventOrigin,
        loginResult: u2.d_2<UserInfo, Throwable>,
    ) {
        when (loginResult) {
            is u2.c_2 -> {
                analyticsTracker.trackLoginSuccess(
                    ssoEventOrigin = ssoEventOrigin.toAnalyticsOrigin(),
                    loginMethod = LoginMethod.EMAIL,
                )
            }

            is u2.a_2 -> {
                analyticsTracker.trackLoginError(
                    ssoEventOrigin = ssoEventOrigin.toAnalyticsOrigin(),
                    loginMethod = LoginMethod.EMAIL,
                    errorCode = (loginResult.a() as AuthException).errorCode,
                )
            }
        }
    }

    private fun onSuccess(result: UserInfo) {
        // The result reaches state on mainContext, even though login calls this from ioContext.
        v().d(mainContext) {
            s(MyAccountExecutor.Success(result))
        }
    }

    private fun onError(error: AuthException) {
        v().d(mainContext) {
            s(MyAccountExecutor.Error(error))
        }

        // This runs on the caller's context straight away and does not wait for the state dispatch
        // above.
        ErrorLogger.log(error)
    }
}
