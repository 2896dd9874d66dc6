/*
 * Runs the forgotten-password form. submit() rejects a blank e-mail on the spot, otherwise sends
 * the trimmed e-mail to sendResetEmail and routes the answer on the main thread. A field error is
 * shown on the form, and any other error goes to the failure screen. Only one request is live at a
 * time.
 */
package com.jaltevio.auth.forgotpassword

import analytics.AnalyticsRepository
import androidx.annotation.StringRes
import bb.SsoError
import com.jaltevio.auth.R
import core.LoginRadius
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import ra.SsoRepository

/**
 * The forgotten-password form: a filled-in e-mail gets the reset e-mail; an e-mail that the service refuses as such
 * is the field's error, any other failure the error screen.
 */
class ForgotPasswordPresenter(
    private val view: View,
    private val ssoRepository: SsoRepository,
    private val analyticsRepository: AnalyticsRepository,
) {
    /**
     * The reset request in flight, if any. It is replaced on each submit so an old answer never
     * reaches the view.
     */
    private var request: Disposable? = null

    init {
        analyticsRepository.trackScreen("forgot_password")
    }

    fun submit(email: String) {
        // A blank e-mail makes a FIELD error locally, with no request and no loading shown.
        if (email.isBlank()) return view.showError(SsoError(view.getString(R.string.trinity_mirror_error_not_empty), LoginRadius.FIELD))
        request?.dispose()
        view.showLoading()
        request = ssoRepository.sendResetEmail(email.trim())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                view.hideLoading()
                val error = result.error
                // The error code decides the route: none means success, FIELD is shown on the
                // form, and every other code means the reset failed.
                when {
                    error == null -> view.onResetSuccess()
                    error.errorCode == LoginRadius.FIELD -> view.showError(error)
                    else -> view.onResetFailed()
                }
            }
    }

    interface View {
        fun getString(@StringRes resId: Int): String
        fun onResetSuccess()
        fun onResetFailed()
        fun showError(error: SsoError)
        fun showLoading()
        fun hideLoading()
    }
}
