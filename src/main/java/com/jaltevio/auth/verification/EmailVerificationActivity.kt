/*
 * Runs an email verification screen for a token passed in the launching intent. onCreate gives the
 * token to a view model, subscribes to its state stream and then starts the request. handleState
 * maps each state to one of four lazily inflated layouts, and the chosen layout replaces whatever
 * the content container holds. Failures are routed by error code to one-button or two-button error
 * layouts, whose buttons either finish the activity or, when there is no connection, retry. The
 * subscription is held in a composite disposable that onDestroy disposes, so later states no
 * longer reach this activity's views.
 */
package com.jaltevio.auth.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.jaltevio.auth.AppDependencies
import com.jaltevio.auth.R
import io.reactivex.disposables.CompositeDisposable
import bb.SsoError
import bb.SsoResult
import core.LoginRadius
import login.NO_CONNECTION

class EmailVerificationActivity : BaseActivity() {

    private lateinit var viewModel: EmailVerificationViewModel
    /**
     * Holds the only subscription to the view model's states and is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Must not be read before setContentView in onCreate, because the lookup would find no view
     * and the !! would throw.
     */
    private val contentContainer: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.trinity_mirror_email_verification_content_container)!!
    }

    /**
     * Each layout is inflated once, on first use, with the container supplying layout params but
     * not attached (false); replaceContent attaches it. The same instance is reused on every later
     * show.
     */
    private val initialLayout: View by lazy {
        LayoutInflater.from(this).inflate(
            R.layout.view_email_verification_initial,
            contentContainer,
            false
        )
    }

    private val successLayout: View by lazy {
        LayoutInflater.from(this).inflate(
            R.layout.view_email_verification_success,
            contentContainer,
            false
        )
    }

    private val twoButtonErrorLayout: View by lazy {
        LayoutInflater.from(this).inflate(
            R.layout.view_email_verification_error_with_two_buttons,
            contentContainer,
            false
        )
    }

    private val singleButtonErrorLayout: View by lazy {
        LayoutInflater.from(this).inflate(
            R.layout.view_email_verification_with_single_button,
            contentContainer,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jaltevio_sso_activity_email_verification)

        viewModel = ViewModelProvider(
            this,
            AppDependencies.viewModelFactoryResolver.resolve(applicationContext)
        )[EmailVerificationViewModel::class.java]
        // A missing extra becomes an empty token rather than null, and nothing here rejects it
        // before verifyEmail runs.
        viewModel.setToken(intent.getStringExtra(INTENT_PARAM_TOKEN) ?: "")
        // Subscribing before verifyEmail means states emitted by that call reach handleState.
        disposables.add(viewModel.getStates().subscribe {
            handleState(it)
        })
        // Attaches the view model to the whole process's lifecycle rather than this activity's, so
        // it sees app foreground and background changes.
        ProcessLifecycleOwner.get().lifecycle.addObserver(viewModel)

        // A recreated activity finds the request made: the view model outlives it and repeats its last state.
        viewModel.verifyEmail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops delivery of states once the activity is gone.
        disposables.dispose()
    }

    private fun showLayout(layoutView: View) {
        replaceContent(layoutView)
    }

    /**
     * Removing all children first keeps at most one state layout in the container. addView would
     * throw for a view that still had a parent, and the lazy layouts are only ever attached here.
     */
    private fun replaceContent(newView: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(newView)
    }

    private fun showInitialLayout() {
        showLayout(initialLayout)
    }

    private fun showSuccessLayout() {
        showLayout(successLayout)
        // findViewById searches the whole activity, and at this point only the success layout is
        // attached, so the button found belongs to it.
        findViewById<Button>(R.id.button)!!
            .setOnClickListener { finish() }
    }

    /**
     * Init shows the initial layout, Success shows the success layout, Failure shows an error
     * chosen by code, and Stopped closes the screen without showing a layout.
     */
    private fun handleState(state: EmailVerificationViewModel.State) {
        when (state) {
            is EmailVerificationViewModel.State.Init -> showInitialLayout()
            is EmailVerificationViewModel.State.Result.Success -> showSuccessLayout()
            is EmailVerificationViewModel.State.Result.Failure -> showErrorResponse(state.ssoError)
            is EmailVerificationViewModel.State.Result.Stopped -> finish()
        }
    }

    /**
     * A Failure whose value is null throws here. Only the NO_CONNECTION branch offers a retry; its
     * verifyEmail call reports back through the same subscription into handleState. Any code that
     * is not listed shows the raw code in the title and the error message as the text; for
     * example, code -99 gives "Unexpected error [-99]".
     */
    private fun showErrorResponse(result: SsoResult.Failure<SsoError>) {
        val error = result.value!!
        // Server error codes
        when (error.errorCode) {

            -43 ->
                showSingleButtonError(
                    title = getString(R.string.trinity_mirror_verification_locked_title),
                    text = getString(R.string.trinity_mirror_verification_locked_text),
                    buttonText = getString(R.string.trinity_mirror_verification_button_finish),
                    onButtonClick = { finish() }
                )

            LoginRadius.NO_ACCOUNT ->
                showSingleButtonError(
                    title = getString(R.string.trinity_mirror_verification_non_exist_title),
                    text = getString(R.string.trinity_mirror_verification_non_exist_text),
                    buttonText = getString(R.string.trinity_mirror_verification_button_okay),
                    onButtonClick = { finish() }
                )

            // This is the only branch that uses the two-button layout: the left button leaves and
            // the right button repeats the request.
            NO_CONNECTION ->
                showTwoButtonError(
                    title = getString(R.string.trinity_mirror_verification_no_connection_title),
                    text = getString(R.string.trinity_mirror_verification_no_connection_text),
                    leftButtonText = getString(R.string.trinity_mirror_verification_button_later),
                    rightButtonText = getString(R.string.trinity_mirror_verification_button_verify),
                    onLeftButtonClick = { finish() },
                    onRightButtonClick = { viewModel.verifyEmail() }
                )

            LoginRadius.USED_LINK ->
                showSingleButtonError(
                    title = getString(R.string.trinity_mirror_verification_already_used_link_title),
                    text = getString(R.string.trinity_mirror_verification_already_used_link_text),
                    buttonText = getString(R.string.trinity_mirror_verification_button_okay),
                    onButtonClick = { finish() }
                )

            LoginRadius.INVALID_LINK ->
                showSingleButtonError(
                    title = getString(R.string.trinity_mirror_verification_invalid_link_title),
                    text = getString(R.string.trinity_mirror_verification_invalid_link_text),
                    buttonText = getString(R.string.trinity_mirror_verification_button_okay),
                    onButtonClick = { finish() }
                )

            -29 ->
                showSingleButtonError(
                    title = getString(R.string.trinity_mirror_verification_expired_title),
                    text = getString(R.string.trinity_mirror_verification_expired_text),
                    buttonText = getString(R.string.trinity_mirror_verification_button_okay),
                    onButtonClick = { finish() }
                )

            -28 ->
                showSingleButtonError(
                    title = getString(R.string.trinity_mirror_verification_blocked_title),
                    text = getString(R.string.trinity_mirror_verification_blocked_text),
                    buttonText = getString(R.string.trinity_mirror_verification_button_finish),
                    onButtonClick = { finish() }
                )

            LoginRadius.ALREADY_VERIFIED ->
                showSingleButtonError(
                    title = getString(R.string.trinity_mirror_verification_verified_title),
                    text = getString(R.string.trinity_mirror_verification_verified_text),
                    buttonText = getString(R.string.trinity_mirror_verification_button_okay),
                    onButtonClick = { finish() }
                )

            else ->
                showSingleButtonError(
                    title = "Unexpected error [${error.errorCode}]",
                    text = error.message,
                    buttonText = getString(R.string.trinity_mirror_verification_button_finish),
                    onButtonClick = { finish() }
                )
        }
    }

    /**
     * The listener is set again on each call, so a reused layout never keeps an earlier action.
     */
    private fun showSingleButtonError(
        title: String,
        text: String,
        buttonText: String,
        onButtonClick: () -> Unit
    ) {
        showLayout(singleButtonErrorLayout)
        // The title and text ids also exist in the two-button layout. The lookup still finds this
        // layout's views because showLayout has just removed the other one.
        findViewById<TextView>(R.id.trinity_mirror_verification_title)!!.text = title
        findViewById<TextView>(R.id.trinity_mirror_verification_text)!!.text = text
        findViewById<Button>(R.id.trinity_mirror_account_created_finish_or_okay_button)!!.also {
            it.text = buttonText
            it.setOnClickListener { onButtonClick() }
        }
    }

    private fun showTwoButtonError(
        title: String,
        text: String,
        leftButtonText: String,
        rightButtonText: String,
        onLeftButtonClick: () -> Unit,
        onRightButtonClick: () -> Unit
    ) {
        // Both buttons are looked up after the layout is attached, because findViewById only finds
        // views in the current activity hierarchy.
        showLayout(twoButtonErrorLayout)
        findViewById<TextView>(R.id.trinity_mirror_verification_title)!!.text = title
        findViewById<TextView>(R.id.trinity_mirror_verification_text)!!.text = text
        findViewById<Button>(R.id.trinity_mirror_verification_button_left)!!.also {
            it.text = leftButtonText
            it.setOnClickListener { onLeftButtonClick() }
        }
        findViewById<Button>(R.id.trinity_mirror_verification_button_right)!!.also {
            it.text = rightButtonText
            it.setOnClickListener { onRightButtonClick() }
        }
    }

    companion object {
        /**
         * Key shared by createIntent and onCreate; the token only arrives if both use it.
         */
        private const val INTENT_PARAM_TOKEN = "token"

        /**
         * Builds the intent that starts this screen; onCreate reads the token back from it.
         */
        fun createIntent(context: Context, token: String): Intent =
            Intent(
                context,
                EmailVerificationActivity::class.java
            ).also {
                it.putExtra(INTENT_PARAM_TOKEN, token)
            }
    }
}
