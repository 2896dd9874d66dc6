/*
 * Provides an email and password login screen that acts as the view of a LoginEmailPresenter.
 * Input events are collected here and passed to the presenter, which calls back through the
 * LoginEmailView methods to prefill the email, show loading, errors or the linking message, and
 * report success. onCreate builds the presenter before binding views, then reads optional
 * LoginParams from the intent. The typed email, the password and whether the progress indicator is
 * showing are saved to instance state and restored on recreation.
 */
package com.jaltevio.auth.email

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import analytics.AnalyticsRepository
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.string as StringIds
import com.jaltevio.auth.R.id as ViewIds
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.forgotpassword.JaltevioForgotPasswordActivity
import com.jaltevio.auth.view.SocialButton
import com.jaltevio.domain.model.auth.LoginParams
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import ui.ToolbarStyler
import javax.inject.Inject
import vb.AuthNavigation
import progress.ProgressIndicator
import bb.SsoError
import ee.SsoErrorHandler
import ssoprovider.SsoProviderFactory

@AndroidEntryPoint(BaseActivity::class)
internal class LoginEmailActivity : Hilt_LoginEmailActivity(), LoginEmailPresenter.LoginEmailView {

    private lateinit var forgotButton: Button
    private lateinit var loginButton: SocialButton
    private lateinit var emailInput: TextInputLayout
    private lateinit var passwordInput: TextInputLayout
    private lateinit var toolbar: Toolbar
    private lateinit var redirectFromLinkingMessage: TextView
    private lateinit var rootView: View

    @Inject lateinit var analyticsRepository: AnalyticsRepository
    @Inject lateinit var authNavigatable: AuthNavigation
    private lateinit var presenter: LoginEmailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.jaltevio_sso_activity_login_email)

        // The presenter is built first and loadLoginParams runs last, because the presenter may
        // call prefillEmail, which needs the lateinit inputs already bound.
        initPresenter()
        bindViews()
        setUpToolbar()
        setUpListeners()
        loadLoginParams()
    }

    private fun loadLoginParams() {
        // LoginParams is optional; when the extra is absent, the presenter is never given params.
        val loginParams = intent.getParcelableExtra<LoginParams>(LOGIN_PARAMS_INTENT)
        loginParams?.let {
            presenter.setLoginParams(it)
        }
    }

    /**
     * Android calls this after onCreate, so the views are bound, and the restored text can
     * overwrite an email prefilled from the intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreEmail(savedInstanceState)
        restorePassword(savedInstanceState)
        restoreLoadingState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Text is read from the EditTexts; an input without an EditText saves an empty string.
        outState.putCharSequence(EXTRA_EMAIL, getEmail())
        outState.putCharSequence(EXTRA_PASSWORD, getPassword())
        saveLoadingState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun finish() {
        // Hides the indicator before finishing so it does not stay up after the screen closes; the
        // isShowing check skips hide when nothing is shown.
        if (ProgressIndicator.isShowing()) {
            ProgressIndicator.hide()
        }

        super.finish()
    }

    private fun restoreEmail(savedInstanceState: Bundle) {
        val email = savedInstanceState.getCharSequence(EXTRA_EMAIL)
        setInputText(emailInput, email)
    }

    private fun restorePassword(savedInstanceState: Bundle) {
        val password = savedInstanceState.getCharSequence(EXTRA_PASSWORD)
        setInputText(passwordInput, password)
    }

    private fun restoreLoadingState(savedInstanceState: Bundle) {
        // An absent key reads as false, so a bundle saved while idle restores without an
        // indicator.
        if (savedInstanceState.getBoolean(STATE_PROGRESS, false)) {
            showLoading()
        }
    }

    /**
     * The indicator is shown against this activity instance, so onDestroy hides it. The flag lets
     * restoreLoadingState show it again on the recreated instance.
     */
    private fun saveLoadingState(outState: Bundle) {
        if (ProgressIndicator.isShowing()) {
            outState.putBoolean(STATE_PROGRESS, true)
        }
    }

    /**
     * Together with finish, hides the indicator for finishing instances in finish and for
     * instances being recreated here.
     */
    override fun onDestroy() {
        // A finishing activity has hidden it in finish.
        if (!isFinishing) ProgressIndicator.hide()
        super.onDestroy()
    }

    private fun getEmail(): CharSequence {
        return readText(emailInput)
    }

    private fun getPassword(): CharSequence {
        return readText(passwordInput)
    }

    private fun readText(input: TextInputLayout): CharSequence {
        // A null EditText or null text yields an empty string, so callers never get null.
        return input.editText?.text ?: ""
    }

    private fun setInputText(input: TextInputLayout, text: CharSequence?) {
        // Does nothing if the layout has no EditText; null text clears the field.
        input.editText?.setText(text)
    }

    private fun bindViews() {
        // The !! makes a missing view id fail immediately at bind time rather than at first use.
        rootView = findViewById<View>(ViewIds.ll_trinity_mirror_login_email_root)!!
        forgotButton = findViewById<Button>(ViewIds.bt_trinity_mirror_login_email_forgot)!!
        loginButton = findViewById<SocialButton>(ViewIds.bt_trinity_mirror_login_email_login)!!
        emailInput = findViewById<TextInputLayout>(ViewIds.ev_trinity_mirror_login_email)!!
        passwordInput = findViewById<TextInputLayout>(ViewIds.ev_trinity_mirror_login_password)!!
        toolbar = findViewById<Toolbar>(ViewIds.bar_trinity_mirror_login_email_toolbar)!!
        redirectFromLinkingMessage = findViewById<TextView>(ViewIds.tv_trinity_mirror_redirect_from_linking)!!
    }

    private fun setUpToolbar() {
        ToolbarStyler.style(toolbar)
    }

    private fun setUpListeners() {
        loginButton.setOnClickListener(this::onLoginClick)
        forgotButton.setOnClickListener(this::onForgotClick)
        toolbar.setNavigationOnClickListener(this::onNavigateBackClick)
        // Only the password field gets the editor listener.
        setEditorActionListener(this::onEditorAction)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLoginClick(v: View) {
        submitLogin()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onForgotClick(v: View) {
        openForgotPassword()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNavigateBackClick(v: View) {
        closeScreen()
    }

    // The key event is null when the action comes from the soft keyboard
    @Suppress("UNUSED_PARAMETER")
    private fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return handleEditorAction(actionId)
    }

    private fun setEditorActionListener(listener: TextView.OnEditorActionListener) {
        passwordInput.editText?.let { editText ->
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            editText.setOnEditorActionListener(listener)
        }
    }

    private fun handleEditorAction(actionId: Int) = when (actionId) {
        // UNSPECIFIED (0, the same value as IME_NULL for an Enter key) is accepted alongside DONE;
        // returning true consumes the action, and other ids return false to fall back to default
        // handling.
        EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE -> {
            submitLogin()
            true
        }
        else -> false
    }

    private fun submitLogin() {
        // Converted to String at submit time with no trimming or validation, so the presenter
        // receives the raw input.
        val email = getEmail().toString()
        val password = getPassword().toString()
        presenter.login(email, password)
    }

    private fun initPresenter() {
        // The provider factory is passed as a lambda, so a provider is created only when the
        // presenter invokes it.
        presenter = LoginEmailPresenter(this, authNavigatable, analyticsRepository) {
            SsoProviderFactory.create(this)
        }
    }

    private fun closeScreen() {
        finish()
    }

    private fun openForgotPassword() {
        // Passes the currently typed email so the forgot-password screen can start with it.
        JaltevioForgotPasswordActivity.launch(this, getEmail().toString())
    }

    override fun prefillEmail(email: String) {
        setInputText(emailInput, email)
        // Focus moves to the password because the email is already filled.
        passwordInput.requestFocus()
    }

    override fun showRedirectFromLinkingMessage() {
        redirectFromLinkingMessage.visibility = View.VISIBLE
    }

    override fun showError(error: SsoError) {
        SsoErrorHandler.handle(error, rootView, this)
    }

    override fun hideLoading() {
        ProgressIndicator.hide()
    }

    override fun showLoading() {
        ProgressIndicator.show(this, StringIds.trinity_mirror_login)
    }

    override fun onLoginSucceeded() {
        // RESULT_OK is set only here; closing through the toolbar or back finishes with the
        // default RESULT_CANCELED.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {

        /**
         * Uses request code 1; the caller gets RESULT_OK only after a successful login.
         */
        fun launchForResult(activity: Activity) {
            val intent = Intent(activity, LoginEmailActivity::class.java)
            activity.startActivityForResult(intent, 1)
        }

        fun launchNewTask(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, and no
            // result can be returned this way.
            val intent = Intent(context, LoginEmailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Bundle key whose value is written only as true, and only while the indicator is showing.
         */
        private const val STATE_PROGRESS = "SsoLoadingView"

        private const val EXTRA_EMAIL = "extra_email"

        private const val EXTRA_PASSWORD = "extra_password"

        private const val LOGIN_PARAMS_INTENT = "extra_login_params"

    }

}
