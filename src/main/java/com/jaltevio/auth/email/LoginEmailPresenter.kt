/*
 * Runs the e-mail login screen. Creating the presenter logs the screen view. setLoginParams fills
 * in the e-mail and can show the note that follows linking. login() checks that both fields are
 * filled, runs one sign-in at a time through a provider made by providerFactory, and reports the
 * result to the view on the main thread.
 */
package com.jaltevio.auth.email

import analytics.AnalyticsRepository
import androidx.annotation.StringRes
import bb.SsoError
import com.jaltevio.auth.R
import com.jaltevio.domain.model.auth.LoginParams
import core.LoginRadius
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import ssoprovider.SsoProvider
import vb.AuthNavigation

/**
 * The e-mail login: both fields must be filled, then the provider signs in to the app's session.
 */
internal class LoginEmailPresenter(
    private val view: LoginEmailView,
    private val authNavigation: AuthNavigation,
    private val analyticsRepository: AnalyticsRepository,
    private val providerFactory: () -> SsoProvider,
) {
    /**
     * The sign-in in flight, if any. It is kept so that a new attempt can drop the one before it.
     */
    private var login: Disposable? = null

    init {
        analyticsRepository.trackScreen("login_email")
    }

    /**
     * When the user arrives from a successful e-mail verification, the screen also shows the
     * linking message.
     */
    fun setLoginParams(loginParams: LoginParams) {
        view.prefillEmail(loginParams.email)
        if (loginParams.isVerifyEmailSuccess) view.showRedirectFromLinkingMessage()
    }

    fun login(email: String, password: String) {
        // Collects the names of the blank fields. For example, the e-mail "a@b" with the password
        // "  " gives ["password"], so the error carries the FIELD code, the field list
        // ["password"] and one copy of the message for that field.
        val empty = listOf("email" to email, "password" to password).filter { it.second.isBlank() }.map { it.first }
        if (empty.isNotEmpty()) {
            val message = view.getString(R.string.trinity_mirror_error_not_empty)
            view.showError(SsoError(message, LoginRadius.FIELD, empty, empty.map { message }))
            return
        }
        // Disposing the earlier subscription first means its result can never reach the view after
        // the new attempt starts.
        login?.dispose()
        view.showLoading()
        // Only the e-mail is trimmed; the password is sent exactly as typed.
        login = providerFactory().loginWithEmail(email.trim(), password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                view.hideLoading()
                // A result with an error shows that error; a result without one counts as success.
                result.error?.let(view::showError) ?: view.onLoginSucceeded()
            }
    }

    interface LoginEmailView {
        fun getString(@StringRes resId: Int): String
        fun prefillEmail(email: String)
        fun showRedirectFromLinkingMessage()
        fun showError(error: SsoError)
        fun hideLoading()
        fun showLoading()
        fun onLoginSucceeded()
    }
}
