/*
 * Shows a confirmation screen after an account is created, driven by a view model whose state
 * stream is keyed by the email passed in the launching intent. onCreate inflates the layout,
 * obtains the view model, wires the buttons, subscribes to state and only then calls onCreated.
 * Each state switches between the progress indicator, the sent confirmation, the resend button or
 * an error text. After a successful send, a delayed runnable tells the view model the sent message
 * has expired, and onDestroy clears both the subscription and that runnable.
 */
package com.jaltevio.auth.email

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.jaltevio.auth.AppDependencies
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.string as StringIds
import com.jaltevio.auth.R.id as ViewIds
import com.jaltevio.auth.email.AccountCreatedViewModel.State
import com.jaltevio.auth.email.AccountCreatedViewModel.State.SentState
import ui.ToolbarStyler
import progress.ProgressIndicator
import io.reactivex.disposables.CompositeDisposable
import ee.SsoErrorHandler

internal class AccountCreatedActivity : AppCompatActivity() {

    companion object Launcher {
        /**
         * Starts the screen for a result with request code 201; the email travels as an extra that
         * loadAccountEmail reads back.
         */
        fun launch(activity: Activity, email: String) {
            val intent = Intent(activity, AccountCreatedActivity::class.java)
            intent.putExtra(INTENT_EMAIL, email)
            activity.startActivityForResult(
                intent,
                REQUEST_ACCOUNT_CREATED
            )

        }

        private const val INTENT_EMAIL = "email"
        private const val REQUEST_ACCOUNT_CREATED = 201

        /**
         * Milliseconds the sent confirmation stays before onSentMessageExpired is reported: 5000
         * ms, that is five seconds.
         */
        private const val HIDE_DELAY = 5000L

    }

    /**
     * Views are looked up lazily on first access, so none may be touched before setContentView in
     * onCreate; the !! turns a missing id into a NullPointerException at that first access.
     */
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(ViewIds.bar_trinity_mirror_account_created_toolbar)!! }
    private val doneButton: Button by lazy { findViewById<Button>(ViewIds.trinity_mirror_account_created_done_button)!! }
    private val startAgainButton: Button by lazy { findViewById<Button>(ViewIds.trinity_mirror_account_created_start_again_button)!! }
    private val resendButton: Button by lazy { findViewById<Button>(ViewIds.trinity_mirror_account_created_resend_button)!! }
    private val sentButton: Button by lazy { findViewById<Button>(ViewIds.trinity_mirror_account_created_sent_button)!! }
    private val emailText: TextView by lazy { findViewById<TextView>(ViewIds.trinity_mirror_account_created_email)!! }
    private val rootView: View by lazy { findViewById<View>(ViewIds.trinity_mirror_account_created_root)!! }

    private lateinit var viewModel: AccountCreatedViewModel
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())


    private fun loadAccountEmail() {
        // A missing intent or extra falls back to an empty string, so observeState always receives
        // a non-null email.
        val email = intent?.getStringExtra(INTENT_EMAIL) ?: ""
        val disposable = viewModel
            .observeState(email)
            .subscribe { state -> handleState(state) }
        disposables.add(disposable)
    }


    private fun setUpToolbar() {
        ToolbarStyler.style(toolbar)
    }

    private fun setUpClickListeners() {
        doneButton.setOnClickListener(this::onDoneClick)
        startAgainButton.setOnClickListener(this::onStartAgainClick)
        resendButton.setOnClickListener(this::onResendClick)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDoneClick(v: View) {
        finish()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onStartAgainClick(v: View) {
        finishAfterReset()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onResendClick(v: View) {
        viewModel.resendEmail()
    }

    private fun showResendingMessage() {
        ProgressIndicator.show(this, StringIds.trinity_mirror_account_created_resending)
    }

    private fun handleSentState(state: SentState) {
        // Runs for both outcomes, closing any indicator opened earlier by a ResendingState.
        ProgressIndicator.hide()
        when (state) {
            is SentState.SuccessState -> {
                emailText.text = state.email
                resendButton.visibility = View.GONE
                sentButton.visibility = View.VISIBLE
                // Let the view model know once the sent confirmation has been shown for a while
                handler.postDelayed(hideRunnable, HIDE_DELAY)
            }
            is SentState.FailureState -> {
                emailText.text = state.email
                resendButton.visibility = View.VISIBLE
                sentButton.visibility = View.GONE
                // On failure the resend button stays visible so the user can retry, and the error
                // is reported against rootView.
                SsoErrorHandler.handle(
                    state.error,
                    rootView,
                    this
                )
            }
        }
    }

    private fun showError(errorMessage: String) {
        // In the error state the message replaces the email text, and the resend button comes
        // back.
        emailText.text = errorMessage
        resendButton.visibility = View.VISIBLE
        sentButton.visibility = View.GONE
    }

    private fun handleState(state: State) {
        when (state) {
            is State.SentState -> handleSentState(state)
            is State.ResendingState -> showResendingMessage()
            is State.ErrorState -> showError(state.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.jaltevio_sso_activity_account_created)
        viewModel = ViewModelProvider(this, AppDependencies.viewModelFactoryResolver.resolve(applicationContext))
            .get(AccountCreatedViewModel::class.java)

        setUpToolbar()
        setUpClickListeners()
        // The state subscription is made before viewModel.onCreated() is called, so the activity
        // is already listening when the view model is notified.
        loadAccountEmail()
        viewModel.onCreated()
    }

    private fun finishAfterReset() {
        // Resets the view model through startAgain before finishing, whereas Done only finishes.
        viewModel.startAgain()
        finish()
    }

    private fun onRedirectTimeout() {
        viewModel.onSentMessageExpired()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the state subscription and the pending timeout so no later state reaches views of
        // a destroyed activity.
        disposables.dispose()
        handler.removeCallbacks(hideRunnable)
    }

    /**
     * A single instance is kept so that removeCallbacks in onDestroy matches the exact runnable
     * posted in handleSentState.
     */
    private val hideRunnable: Runnable = Runnable { onRedirectTimeout() }

}
