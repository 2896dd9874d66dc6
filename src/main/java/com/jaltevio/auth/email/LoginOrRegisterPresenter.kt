/*
 * Runs the sign-in hub. The init block logs the screen, adds a button for each social network the
 * provider offers, and either hides the social group when there are none or auto-clicks Google.
 * onSocialSelected runs one social sign-in through the disposables, which handleBackPressed clears
 * and onDestroy disposes. handleActivityResult turns an OK result from the e-mail login (request
 * 1) or the e-mail registration (request 2) into success callbacks on the view.
 */
package com.jaltevio.auth.email

import analytics.AnalyticsRepository
import android.app.Activity
import android.content.Intent
import bb.SsoError
import bb.SsoResult
import bb.SsoUser
import core.LoginRadius
import domain.SocialNetwork
import errormapping.ErrorMapper
import io.reactivex.disposables.CompositeDisposable
import ra.SsoRepository
import schedulers.RxSchedulers
import ssoprovider.SsoProvider
import vb.AuthNavigation

/**
 * The sign-in hub: one button per social network that the provider offers, and the outcome of the e-mail login
 * (request 1) and the e-mail registration (request 2, which answers the registered e-mail).
 */
class LoginOrRegisterPresenter(
    private val view: LoginOrRegisterView,
    private val ssoRepository: SsoRepository,
    private val authNavigation: AuthNavigation,
    private val loginRadius: LoginRadius,
    private val analyticsRepository: AnalyticsRepository,
    private val errorMapper: ErrorMapper,
    private val schedulerProvider: RxSchedulers,
    private val getSsoProvider: () -> SsoProvider,
) {
    /**
     * Holds the social sign-ins. clear() lets new ones be added later; dispose() turns any later
     * add into an immediate dispose.
     */
    private val disposables = CompositeDisposable()

    init {
        analyticsRepository.trackScreen("login_or_register")
        // The provider is asked for again here and in onSocialSelected, not kept in a field.
        val networks = getSsoProvider().socialNetworks
        networks.forEach(view::addSocialButton)
        // Auto-clicking runs only when at least one network button has been added.
        if (networks.isEmpty()) view.hideSocialGroup() else view.autoClickGoogle()
    }

    fun onSocialSelected(network: SocialNetwork) {
        view.showSsoLoading()
        disposables.add(
            getSsoProvider().loginWithSocial(network)
                .compose(schedulerProvider.singleTransformer())
                .subscribe({ result ->
                    view.hideLoading()
                    // A result that carries an error goes to showSsoError; otherwise the whole
                    // result is passed on as the success.
                    result.error?.let(view::showSsoError) ?: view.onSsoSuccess(result)
                }, { error ->
                    view.hideLoading()
                    // A failed stream, as opposed to a result holding an error, is turned into an
                    // SsoError by the error mapper.
                    view.showSsoError(errorMapper.mapError(error))
                }),
        )
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result from either request is ignored, so the screen stays as it
        // is.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // An e-mail login brings no user back in the intent, so success is reported with an
            // empty SsoUser.
            REQUEST_LOGIN -> view.onSsoSuccess(SsoResult(SsoUser()))
            // A registration result without the e-mail extra does nothing. With it, the view is
            // told the account was created for that address.
            REQUEST_REGISTER -> data?.getStringExtra(EXTRA_REGISTERED_EMAIL)?.let(view::onAccountCreated)
        }
    }

    /** Leaving the screen drops a social sign-in that has not answered. */
    fun handleBackPressed() = disposables.clear()

    /**
     * Called when the screen is destroyed; after this, any social sign-in that is added is
     * disposed at once.
     */
    fun onDestroy() = disposables.dispose()

    interface LoginOrRegisterView {
        fun showSsoError(ssoError: SsoError)
        fun hideLoading()
        fun showSsoLoading()
        fun onSsoSuccess(ssoResult: SsoResult<SsoUser>)
        fun onAccountCreated(email: String)
        fun autoClickGoogle()
        fun addSocialButton(socialNetwork: SocialNetwork)
        fun hideSocialGroup()
    }

    /**
     * The request codes must match the ones the screen uses when it starts the login and
     * registration activities.
     */
    private companion object {
        const val REQUEST_LOGIN = 1
        const val REQUEST_REGISTER = 2
        const val EXTRA_REGISTERED_EMAIL = "registered_email_address"
    }
}
