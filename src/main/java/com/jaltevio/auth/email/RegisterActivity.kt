/*
 * Shows the registration screen with an email registration button and an area for social buttons,
 * and acts as the view for RegisterPresenter. onCreate binds the views, styles the toolbar, builds
 * the presenter and only then wires clicks. Tapping the email button opens RegisterEmailActivity.
 * Matching activity results, permission results, back presses and destruction are passed to the
 * presenter. The progress indicator is hidden on finish and on save, and a bundle flag brings it
 * back after the activity is recreated.
 */
package com.jaltevio.auth.email

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import bb.SsoError
import com.jaltevio.auth.view.SocialButton
import ee.SsoErrorHandler
import progress.ProgressIndicator
import analytics.AnalyticsRepository
import ui.ToolbarStyler
import ra.SsoRepository
import schedulers.RxSchedulers
import vb.AuthNavigation
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.string as StringIds
import com.jaltevio.auth.R.id as ViewIds
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class RegisterActivity : Hilt_RegisterActivity(), RegisterPresenter.RegisterView {

    @Inject lateinit var analyticsRepository: AnalyticsRepository
    @Inject lateinit var ssoRepository: SsoRepository
    @Inject lateinit var authNavigation: AuthNavigation
    @Inject lateinit var schedulerProvider: RxSchedulers

    /**
     * Only bindViews sets these lateinit views, so it must run before anything reads them.
     */
    private lateinit var registerButton: SocialButton
    private lateinit var presenter: RegisterPresenter
    private lateinit var socialButtonLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private val clickListener = View.OnClickListener { view -> onEmailClick(view) }

    private fun bindViews() {
        // These casts throw ClassCastException if the layout declares another view type under
        // these ids.
        registerButton = findViewById<View>(ViewIds.bt_trinity_mirror_register_email) as SocialButton
        socialButtonLayout = findViewById<View>(ViewIds.ll_trinity_mirror_register_social) as LinearLayout
        toolbar = findViewById<View>(ViewIds.bar_trinity_mirror_register_toolbar) as Toolbar
    }

    private fun onEmailClick(view: View) {}

    private fun bindClicks() {
        registerButton.setOnClickListener { view -> onRegisterEmailClick(view) }
        toolbar.setNavigationOnClickListener { view -> onToolbarNavigationClick(view) }
    }

    private fun onRegisterEmailClick(view: View) {
        openRegisterEmail()
    }

    private fun onToolbarNavigationClick(view: View) {
        finish()
    }

    private fun createPresenter() {
        presenter = RegisterPresenter(
            view = this,
            ssoRepository = ssoRepository,
            authNavigation = authNavigation,
            analyticsRepository = analyticsRepository,
            schedulerProvider = schedulerProvider
        )
    }

    private fun openRegisterEmail() {
        RegisterEmailActivity.launch(this)
    }

    private fun restoreSsoState(savedInstanceState: Bundle) {
        // A missing key reads as false, which leaves the indicator hidden.
        val viewShowing = savedInstanceState.getBoolean(KEY_SSO_LOADING_VIEW, false)
        if (viewShowing) {
            showSsoLoading()
        }
    }

    private fun saveSsoState(outState: Bundle) {
        // Hides the indicator before teardown and records that it was showing, so restoreSsoState
        // shows it again on the new instance.
        if (ProgressIndicator.isShowing()) {
            ProgressIndicator.hide()
            outState.putBoolean(KEY_SSO_LOADING_VIEW, true)
        }
    }

    companion object {

        /**
         * Same key string as in LoginOrRegisterActivity; each activity reads only its own saved
         * bundle.
         */
        private const val KEY_SSO_LOADING_VIEW = "SsoLoadingView"
    }

    override fun showSsoError(error: SsoError) {
        SsoErrorHandler.handle(error, socialButtonLayout, this)
    }

    fun showSsoLoading() {
        ProgressIndicator.show(this, StringIds.trinity_mirror_register)
    }

    override fun finish() {
        // onRegistered and the toolbar navigation both end here, so an open indicator is hidden
        // before the screen closes.
        if (ProgressIndicator.isShowing()) {
            ProgressIndicator.hide()
        }
        super.finish()
    }

    override fun onRegistered() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a result with requestCode 2 and RESULT_OK reaches the presenter; every other
            // result, including a cancellation, is ignored.
            requestCode == 2 && resultCode == Activity.RESULT_OK ->
                presenter.onRegistrationResult()
        }
    }

    override fun onBackPressed() {
        // The presenter hears about the back press after the default handling, which may already
        // have finished the screen.
        super.onBackPressed()
        presenter.handleBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.jaltevio_sso_activity_register)
        // bindViews runs right after setContentView because the toolbar styling and bindClicks
        // read the lateinit views it sets.
        bindViews()
        ToolbarStyler.style(toolbar)
        createPresenter()
        bindClicks()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every request code is passed on without filtering, unlike in onActivityResult.
        presenter.handlePermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreSsoState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        saveSsoState(outState)
        super.onSaveInstanceState(outState)
    }
}
