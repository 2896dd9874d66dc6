/*
 * Runs the registration chooser. It logs the screen when created, and when a registration result
 * arrives it tells the view that registration is done. Back presses, destruction and permission
 * results need no work here.
 */
package com.jaltevio.auth.email

import analytics.AnalyticsRepository
import bb.SsoError
import ra.SsoRepository
import schedulers.RxSchedulers
import vb.AuthNavigation

/**
 * The registration chooser: a finished e-mail registration closes it.
 */
class RegisterPresenter(
    private val view: RegisterView,
    private val ssoRepository: SsoRepository,
    private val authNavigation: AuthNavigation,
    private val analyticsRepository: AnalyticsRepository,
    private val schedulerProvider: RxSchedulers,
) {
    /**
     * The screen view is logged once for each presenter instance.
     */
    init {
        analyticsRepository.trackScreen("register")
    }

    /**
     * The result itself is not looked at; any registration result closes the chooser through the
     * view.
     */
    fun onRegistrationResult() = view.onRegistered()

    /**
     * Nothing runs in the background here, so there is nothing to cancel on back.
     */
    fun handleBackPressed() = Unit

    fun onDestroy() = Unit

    /** No registration step asks for a permission. */
    @Suppress("UNUSED_PARAMETER")
    fun handlePermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) = Unit

    /**
     * showSsoError is part of the contract, but this presenter only ever calls onRegistered.
     */
    interface RegisterView {
        fun showSsoError(error: SsoError)
        fun onRegistered()
    }
}
