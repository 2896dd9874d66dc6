/*
 * Runs the email registration form: one RegisterFragment shows the fields, and a
 * RegisterEmailPresenter created in onCreate drives it through the View methods here. Field values
 * go from the fragment to the presenter on back, on toolbar navigation and on state saving. They
 * come back as fields, values, errors, messages and titles, which are passed on to the fragment.
 * Values, the current page and the loading dialog are saved across recreation. A finished
 * registration ends the activity with the entered email as its result.
 */
package com.jaltevio.auth.email

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import analytics.AnalyticsRepository
import ee.SsoErrorHandler
import form.RegisterEmailListener
import form.RegisterFragment
import javax.inject.Inject
import progress.ProgressIndicator
import forms.FormValue as FieldValue
import validation.ValidationError as FieldError
import bb.SsoError
import bb.SsoResult
import bb.SsoUser
import vb.AuthNavigation
import register.RegisterAdapter
import fields.RegisterField
import register.RegisterFieldFactory
import com.jaltevio.auth.R.anim as AnimIds
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.string as StringIds
import com.jaltevio.auth.R.id as ViewIds
import ra.SsoRepository
import ui.ToolbarStyler
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class RegisterEmailActivity : Hilt_RegisterEmailActivity(), RegisterEmailPresenter.View, RegisterEmailListener {

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository
    @Inject
    lateinit var ssoRepository: SsoRepository
    @Inject
    lateinit var authNavigation: AuthNavigation
    @Inject
    lateinit var registerFieldFactory: RegisterFieldFactory
    @Inject
    lateinit var registerAdapter: RegisterAdapter

    /**
     * Built in initPresenter; each View callback it makes goes to whichever fragment
     * currentFragment holds at that moment.
     */
    private lateinit var presenter: RegisterEmailPresenter
    /**
     * Reassigned by every showCurrentFragment call, so an earlier fragment instance is no longer
     * reached by the forwarding methods.
     */
    private lateinit var currentFragment: RegisterFragment

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.jaltevio_sso_activity_register_email)

        // The fragment is set up before the presenter is created and restored, so currentFragment
        // is already initialised by then.
        showCurrentFragment()

        // The toolbar must be bound before styling and listener setup use it.
        bindToolbar()
        ToolbarStyler.style(toolbar)
        setupToolbarNavigation()

        initPresenter(savedInstanceState)
    }

    private fun bindToolbar() {
        toolbar = findViewById<Toolbar>(ViewIds.bar_trinity_mirror_register_email_toolbar)!!
    }

    private fun setupToolbarNavigation() {
        toolbar.setNavigationOnClickListener {
            // Navigation and back never finish directly: both give the fragment's current values
            // to the presenter. The activity only ends when close or onRegistrationComplete calls
            // finish.
            submitCurrentValues()
        }
    }

    override fun onBackPressed() {
        submitCurrentValues()
    }

    private fun submitCurrentValues() {
        val currentValues = currentFragment.currentValues()
        presenter.submitValues(currentValues)
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        presenter = RegisterEmailPresenter(
                this,
                ssoRepository,
                authNavigation,
                analyticsRepository,
                registerFieldFactory,
                registerAdapter)
        // Launch values are applied first and saved-state values second, so after recreation the
        // saved bundle wins over the intent's extras.
        intent?.let { presenter.restoreValues(it.getBundleExtra("com.trinityMirrorRegister.extraValues")) }
        savedInstanceState?.let {
            presenter.restoreValues(it.getBundle("com.trinityMirrorRegister.extraValues"))
            // The page index is saved as an int; if the key is missing, getInt gives 0.
            presenter.restorePage(it.getInt("com.trinityMirrorRegister.extraPage"))
            restoreLoadingState(it)
        }
    }

    private fun restoreLoadingState(savedInstanceState: Bundle) {
        // The flag is only written while the dialog is showing, so a missing key reads as false
        // and no dialog is shown.
        if (savedInstanceState.getBoolean("SsoLoadingView", false)) {
            showLoading()
        }
    }

    // The loading dialog is flagged here so it is shown again after recreation; it stays while
    // this activity does, and onDestroy dismisses it.
    private fun saveLoadingState(outState: Bundle) {
        if (ProgressIndicator.isShowing()) {
            outState.putBoolean("SsoLoadingView", true)
        }
    }

    override fun onDestroy() {
        // A finishing activity has hidden it in finish.
        if (!isFinishing) ProgressIndicator.dismiss()
        super.onDestroy()
    }

    override fun onRefresh() {
        presenter.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val currentValues = currentFragment.currentValues()
        // The fragment's unsubmitted values are pushed into the presenter first, so savedValues
        // includes what the user typed since the last submit.
        presenter.saveValues(currentValues)
        outState.putBundle("com.trinityMirrorRegister.extraValues", presenter.savedValues())
        outState.putInt("com.trinityMirrorRegister.extraPage", presenter.currentPage())
        saveLoadingState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun showCurrentFragment() {
        // A fresh fragment replaces the container's content each time, with the same slide pair
        // used for forward and pop transitions.
        currentFragment = RegisterFragment.create(this)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                AnimIds.jaltevio_slide_in, AnimIds.jaltevio_slide_out,
                AnimIds.jaltevio_slide_in, AnimIds.jaltevio_slide_out)
            .replace(ViewIds.ll_trinity_mirror_register_container, currentFragment)
            .commit()
    }

    override fun onRegistrationComplete(userInfo: SsoResult<SsoUser>, email: String) {
        val intent = Intent()
        // The caller reads the email under this key once RESULT_OK arrives.
        intent.putExtra("registered_email_address", email)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showRegisterFields(registerFields: List<RegisterField>) {
        currentFragment.showFields(registerFields)
    }

    override fun setFieldValues(values: Map<String, FieldValue>) {
        currentFragment.setValues(values)
    }

    override fun showError(error: SsoError) {
        // The fragment's root view is used as the anchor; requireView throws if the fragment has
        // no view yet.
        SsoErrorHandler.handle(error, currentFragment.requireView(), this)
    }

    override fun showErrors(errorValidator: Map<String, FieldError?>) {
        currentFragment.showErrors(errorValidator)
    }

    override fun clearErrors() {
        currentFragment.clearErrors()
    }

    override fun showFirstStep() {
        // Same effect as restartFlow: a new, empty fragment replaces the current one.
        showCurrentFragment()
    }

    override fun showMessage(@StringRes messageId: Int) {
        currentFragment.showMessage(messageId)
    }

    override fun setValues(values: List<FieldValue>) {
        // Values reported by the fragment listener go straight to the presenter.
        presenter.updateValues(values)
    }

    override fun showLoading() {
        ProgressIndicator.show(this, StringIds.trinity_mirror_register)
    }

    override fun setTitle(@StringRes messageId: Int) {
        currentFragment.setTitle(messageId)
    }

    override fun hideLoading() {
        ProgressIndicator.dismiss()
    }

    override fun close() {
        presenter.close()
        finish()
    }

    override fun restartFlow() {
        showCurrentFragment()
    }

    override fun finish() {
        // Dismissed here so that onDestroy can skip dismissing when isFinishing is true.
        if (ProgressIndicator.isShowing()) {
            ProgressIndicator.dismiss()
        }
        super.finish()
    }

    companion object Launcher {
        fun launch(activity: Activity) {
            // Started for a result; the caller matches request code 2 when handling it.
            activity.startActivityForResult(Intent(activity, RegisterEmailActivity::class.java), 2)
        }
    }
}
