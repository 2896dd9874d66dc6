/*
 * Asks for a password reset by email: the typed address goes to a ForgotPasswordPresenter, which
 * answers through the View methods here. The field is prefilled from the launch intent in onCreate
 * and then from saved state in onRestoreInstanceState, so a recreated screen keeps the user's
 * input. On success this screen opens the success screen and closes itself. On failure it opens
 * the error screen on top and stays underneath. The loading dialog is flagged on save and shown
 * again on restore.
 */
package com.jaltevio.auth.forgotpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import analytics.AnalyticsRepository
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.view.SocialButton
import ee.SsoErrorHandler
import javax.inject.Inject
import progress.ProgressIndicator
import bb.SsoError
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.string as StringIds
import com.jaltevio.auth.R.id as ViewIds
import ra.SsoRepository
import com.solrodor.news.ui.topic.main.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import ui.ToolbarStyler

@AndroidEntryPoint(BaseActivity::class)
class JaltevioForgotPasswordActivity : Hilt_JaltevioForgotPasswordActivity(), ForgotPasswordPresenter.View {

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository
    @Inject
    lateinit var ssoRepository: SsoRepository
    private lateinit var presenter: ForgotPasswordPresenter

    private lateinit var sendButton: SocialButton
    private lateinit var emailInput: TextInputLayout
    private lateinit var rootView: View
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.jaltevio_sso_activity_forgot_password)
        // Order matters: views must be bound before styling, listeners and restoring the email,
        // which all read the bound fields.
        initPresenter()
        bindViews()
        ToolbarStyler.style(toolbar)
        setupListeners()
        restoreEmailFromIntent()
    }

    /**
     * Runs after onCreate, so the saved email replaces the one taken from the intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreEmail(savedInstanceState)
        restoreLoadingState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key the launcher uses, so one restore path handles both the intent
        // and saved state.
        outState.putCharSequence("extra_email", getEmailText())
        saveLoadingState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun bindViews() {
        rootView = findViewById<View>(ViewIds.ll_trinity_mirror_login_email_root)!!
        sendButton = findViewById<SocialButton>(ViewIds.bt_trinity_mirror_forget_reset)!!
        emailInput = findViewById<TextInputLayout>(ViewIds.ev_trinity_mirror_forgot_email)!!
        toolbar = findViewById<Toolbar>(ViewIds.bar_trinity_mirror_login_email_toolbar)!!
    }

    private fun getEmailText() = emailInput.readText()

    /**
     * Gives an empty string when the layout has no inner edit text.
     */
    private fun TextInputLayout.readText() = editText?.text ?: ""

    private fun setupListeners() {
        sendButton.setOnClickListener {
            // The raw field text is passed on; checking the address is left to the presenter.
            presenter.submit(emailInput.editText!!.text.toString())
        }
        // Unlike the registration screen, toolbar navigation closes this screen at once without
        // asking the presenter.
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun restoreEmailFromIntent() {
        // With no intent there is nothing to prefill, so the field stays as laid out.
        val intent = intent ?: return
        restoreEmail(intent.extras)
    }

    private fun initPresenter() {
        presenter = ForgotPasswordPresenter(this, ssoRepository, analyticsRepository)
    }

    private fun restoreEmail(savedInstanceState: Bundle?) {
        restoreField(savedInstanceState, "extra_email", emailInput)
    }

    private fun restoreField(savedInstanceState: Bundle?, extraField: String, targetView: TextInputLayout) {
        // getCharSequence gives null for a missing key, and that null is written to the field.
        val text = savedInstanceState!!.getCharSequence(extraField)
        targetView.editText?.setText(text)
    }

    private fun restoreLoadingState(savedInstanceState: Bundle) {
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

    override fun onResetSuccess() {
        JaltevioForgotPasswordSuccessActivity.launch(this)
        // Finishing after the launch keeps back from the success screen from returning to this
        // form.
        finish()
    }

    override fun onResetFailed() {
        // No finish here, so leaving the error screen returns to this form with the email still
        // entered.
        JaltevioForgotPasswordErrorActivity.launch(this)
    }

    override fun showError(error: SsoError) {
        SsoErrorHandler.handle(error, rootView, this)
    }

    override fun showLoading() {
        ProgressIndicator.show(this, StringIds.trinity_mirror_send)
    }

    override fun hideLoading() {
        ProgressIndicator.dismiss()
    }

    override fun finish() {
        if (ProgressIndicator.isShowing()) {
            ProgressIndicator.dismiss()
        }
        super.finish()
    }

    companion object Launcher {
        fun launch(activity: Activity, email: String?) {
            val intent = Intent(activity, JaltevioForgotPasswordActivity::class.java)
            intent.putExtra("extra_email", email)
            // The email may be null. The activity is started in a new task rather than for a
            // result.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }
}
