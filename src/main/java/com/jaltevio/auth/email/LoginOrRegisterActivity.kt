/*
 * Shows the entry screen with email login, email registration and social sign-in buttons, and acts
 * as the view for LoginOrRegisterPresenter. onCreate inflates the layout, fills the note, wires
 * clicks and builds the presenter from the injected dependencies. The presenter then works through
 * the view-interface overrides to add social buttons, show progress or errors, and close the
 * screen. Activity results, back presses and destruction are passed on to the presenter. A visible
 * progress indicator is hidden on save and shown again on restore through a bundle flag.
 */
package com.jaltevio.auth.email

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import domain.SocialNetwork
import bb.SsoError
import bb.SsoResult
import bb.SsoUser
import com.google.android.material.button.MaterialButton
import ee.SsoErrorHandler
import ssoprovider.SsoProviderFactory
import io.reactivex.disposables.CompositeDisposable
import progress.ProgressIndicator
import analytics.AnalyticsRepository
import ui.ToolbarStyler
import ra.SsoRepository
import schedulers.RxSchedulers
import vb.AuthNavigation
import com.jaltevio.auth.R.layout as LayoutIds
import core.LoginRadius
import com.jaltevio.auth.R.string as StringIds
import com.jaltevio.auth.R.id as ViewIds
import errormapping.ErrorMapper
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class LoginOrRegisterActivity : Hilt_LoginOrRegisterActivity(), LoginOrRegisterPresenter.LoginOrRegisterView {

    /**
     * Hilt assigns these in super.onCreate, before createPresenter reads them.
     */
    @Inject lateinit var analyticsRepository: AnalyticsRepository
    @Inject lateinit var ssoRepository: SsoRepository
    @Inject lateinit var authNavigation: AuthNavigation
    @Inject lateinit var loginRadius: LoginRadius
    @Inject lateinit var errorMapper: ErrorMapper
    @Inject lateinit var schedulerProvider: RxSchedulers

    /**
     * Built in onCreate by createPresenter; every view callback and lifecycle forward below needs
     * it set, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: LoginOrRegisterPresenter

    // Released in onDestroy.
    private val ssoDisposables = CompositeDisposable()

    /**
     * Each view is looked up lazily, so findViewById runs only on first use, after setContentView
     * in onCreate; the !! makes a missing id fail at that first access instead of yielding null.
     */
    private val toolbar by lazy { findViewById<Toolbar>(ViewIds.bar_trinity_mirror_login_or_register_toolbar)!! }
    private val registerButton by lazy { findViewById<Button>(ViewIds.trinity_mirror_login_or_register_register_button)!! }
    private val loginButton by lazy { findViewById<Button>(ViewIds.trinity_mirror_login_or_register_login_button)!! }
    private val socialProvidersContainer by lazy { findViewById<LinearLayout>(ViewIds.trinity_mirror_login_or_register_social_providers)!! }
    private val noteView by lazy { findViewById<TextView>(ViewIds.trinity_mirror_login_or_register_note)!! }
    /**
     * One listener is shared by every added social button; it relies on the tag set in
     * addSocialButton to tell which network was tapped.
     */
    private val socialClickListener =
        View.OnClickListener { view ->
            onSocialClick(view)
        }

    private fun bindClicks() {
        registerButton.setOnClickListener { view ->
            onRegisterButtonClick(view)
        }
        loginButton.setOnClickListener { view ->
            onLoginButtonClick(view)
        }
        toolbar.setNavigationOnClickListener { view ->
            onToolbarNavigationClick(view)
        }
    }

    private fun createPresenter() {
        // getSsoProvider is passed as a lambda, so the factory is called each time the presenter
        // invokes it rather than once here.
        presenter = LoginOrRegisterPresenter(
            view = this,
            ssoRepository = ssoRepository,
            authNavigation = authNavigation,
            loginRadius = loginRadius,
            analyticsRepository = analyticsRepository,
            errorMapper = errorMapper,
            schedulerProvider = schedulerProvider,
            getSsoProvider = { SsoProviderFactory.create(this) }
        )
    }

    private fun restoreSsoState(savedInstanceState: Bundle) {
        // A missing key reads as false, so a bundle without the flag leaves the indicator hidden.
        val viewShowing = savedInstanceState.getBoolean(KEY_SSO_LOADING_VIEW, false)
        if (viewShowing) {
            showSsoLoading()
        }
    }

    private fun saveSsoState(outState: Bundle) {
        // The indicator is hidden before the activity is torn down, and the flag lets
        // restoreSsoState show it again on the recreated instance.
        if (ProgressIndicator.isShowing()) {
            ProgressIndicator.hide()
            outState.putBoolean(KEY_SSO_LOADING_VIEW, true)
        }
    }

    private fun onSocialClick(view: View) {
        // Only addSocialButton attaches this listener, and it always sets a SocialNetwork tag
        // first; any other tag would throw ClassCastException here.
        presenter.onSocialSelected(view.tag as SocialNetwork)
    }

    private fun showNote() {
        val baseNote = getString(StringIds.trinity_mirror_login_or_register_note)
        val appName = getString(StringIds.app_name)
        // The note string is used as a format pattern, with the app name as its only argument.
        noteView.text = baseNote.format(appName)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on whatever its requestCode, including the one from
        // LoginEmailActivity.launchForResult.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun showSsoError(ssoError: SsoError) {
        SsoErrorHandler.handle(ssoError, socialProvidersContainer, this)
    }

    override fun hideLoading() {
        ProgressIndicator.hide()
    }

    override fun showSsoLoading() {
        ProgressIndicator.show(this, StringIds.trinity_mirror_login)
    }

    override fun onSsoSuccess(ssoResult: SsoResult<SsoUser>) {
        finish()
    }

    override fun onAccountCreated(email: String) {
        AccountCreatedActivity.launch(this, email)
        // Finishing after the launch removes this screen from the back stack, so leaving the
        // confirmation does not return here.
        finish()
    }

    override fun autoClickGoogle() {
        // Runs only when the starting intent carries the Google flag set to true; a missing extra
        // or missing extras bundle counts as false.
        if (intent.extras?.getBoolean(KEY_GOOGLE_SIGN_IN) == true) {
            ArrayList<View>().apply {
                // findViewsWithText collects the views whose text contains the string, ignoring
                // case; only the first match is clicked, and nothing happens when there is none.
                socialProvidersContainer.findViewsWithText(
                    this,
                    "GOOGLE",
                    View.FIND_VIEWS_WITH_TEXT
                )
                getOrNull(0)?.performClick()
            }
        }
    }

    override fun addSocialButton(socialNetwork: SocialNetwork) {
        // attachToRoot is false, so the button gets layout params from the container but is added
        // to it explicitly at the end.
        val button = LayoutInflater.from(this)
            .inflate(LayoutIds.jaltevio_sso_button_social_def, socialProvidersContainer, false) as MaterialButton
        button.text = socialNetwork.title
        button.setTextColor(
            ResourcesCompat.getColor(
                button.resources,
                socialNetwork.textColorRes,
                theme
            )
        )
        button.setIconResource(socialNetwork.iconRes)
        // A value of -1 skips tinting and leaves the icon's own colors.
        if (socialNetwork.iconTintRes != -1) {
            button.setIconTintResource(socialNetwork.iconTintRes)
        }
        button.setBackgroundColor(
            ResourcesCompat.getColor(
                button.resources,
                socialNetwork.backgroundColorRes,
                theme
            )
        )
        button.tag = socialNetwork
        button.setOnClickListener(socialClickListener)
        socialProvidersContainer.addView(button)
    }

    override fun hideSocialGroup() {
        findViewById<View>(ViewIds.trinity_mirror_login_or_register_login_social_group)!!.visibility =
            View.GONE
    }

    private fun onToolbarNavigationClick(view: View) {
        finish()
    }

    private fun onLoginButtonClick(view: View) {
        LoginEmailActivity.launchForResult(this)
    }

    private fun onRegisterButtonClick(view: View) {
        RegisterEmailActivity.launch(this)
    }

    override fun onBackPressed() {
        // The presenter is told after the default handling, which may already have finished the
        // activity.
        super.onBackPressed()
        presenter.handleBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.jaltevio_sso_activity_login_or_register)
        showNote()
        bindClicks()
        ToolbarStyler.style(toolbar)
        createPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        ssoDisposables.dispose()
        presenter.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreSsoState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        saveSsoState(outState)
        super.onSaveInstanceState(outState)
    }

    companion object {

        private const val KEY_SSO_LOADING_VIEW = "SsoLoadingView"
        private const val KEY_GOOGLE_SIGN_IN = "GoogleSignIn"

        fun start(context: Context) {
            // NEW_TASK lets callers pass a non-Activity context, such as the application context.
            context.startActivity(Intent(context, LoginOrRegisterActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }
}
