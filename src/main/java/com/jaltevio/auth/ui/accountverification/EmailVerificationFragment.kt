/*
 * Verifies the e-mail token from the "verificationToken" argument. When the store first renders
 * Idle, the screen sends a VerifyEmail event with the token. A Success render changes the title,
 * and a Failure render sends the user to an error screen chosen by error code. Every route to an
 * error screen clears the whole verification graph from the back stack, so closing the error
 * screen leaves the flow. No connection leads to a screen that can retry; every other code leads
 * to a single-button screen.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.base.BaseFragment
import com.jaltevio.domain.model.auth.AuthException
import core.LoginRadius
import login.NO_CONNECTION

/**
 * Where an e-mail verification link leads (argument "verificationToken"): verifies the e-mail once and says how it
 * went.
 */
@OptIn(InternalMviKotlinApi::class)
class EmailVerificationFragment : BaseFragment(R.layout.fragment_email_verification),
    ViewRenderer<VerificationState>,
    ViewEvents<EmailVerificationEvent> {

    /**
     * The view model survives configuration changes, so a new view binds to a store that has
     * already left Idle and does not verify again.
     */
    private val viewModel: EmailVerificationViewModel by viewModels()

    /**
     * Events sent here reach the store only after onViewCreated has bound the view model.
     */
    private val events = PublishSubject<EmailVerificationEvent>()

    override fun events(observer: Observer<EmailVerificationEvent>) = events.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Done button leaves the verification screen by popping the back stack.
        view.findViewById<View>(R.id.bt_email_verification_done)!!.setOnClickListener { findNavController().popBackStack() }
        // The binding is tied to the view's lifecycle, so renders arrive only while the view
        // exists.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    /**
     * Idle is not drawn; it triggers the one verification, which makes render have a side effect.
     */
    override fun render(model: VerificationState) {
        val title = requireView().findViewById<TextView>(R.id.trinity_mirror_verification_title)!!
        val text = requireView().findViewById<TextView>(R.id.trinity_mirror_verification_text)!!
        when (model) {
            // The store starts Idle once per view model, so the link is verified once.
            VerificationState.Idle -> events.onNext(EmailVerificationEvent.VerifyEmail(requireArguments().getString("verificationToken").orEmpty()))
            // Success changes only the title; the text stays as the layout has it.
            VerificationState.Finished.Success -> title.setText(R.string.auth_email_verified)
            is VerificationState.Finished.Failure -> showError(model.authException)
        }
    }

    /** Each error of the service has its step: a link that could not reach it can be tried again, any other ends. */
    private fun showError(error: AuthException) {
        // A missing token becomes an empty string, so the retry screen always gets a string.
        val token = requireArguments().getString("verificationToken").orEmpty()
        // Only NO_CONNECTION goes to the two-button screen, because only that error can be retried
        // with the same token.
        val (destination, args) = when (error.errorCode) {
            NO_CONNECTION -> R.id.emailVerificationErrorWithTwoButtonsFragment to bundleOf(
                "title" to getString(R.string.trinity_mirror_verification_no_connection_title),
                "text" to getString(R.string.trinity_mirror_verification_no_connection_text),
                "leftButtonText" to getString(R.string.trinity_mirror_verification_button_later),
                "rightButtonText" to getString(R.string.trinity_mirror_verification_button_verify),
                "verificationToken" to token,
            )
            else -> {
                // Each known code picks its own title, text and button. An unknown code gets 0 for
                // the title and text, which is replaced below.
                val (title, text, button) = when (error.errorCode) {
                    -43 -> Triple(R.string.trinity_mirror_verification_locked_title, R.string.trinity_mirror_verification_locked_text, R.string.trinity_mirror_verification_button_finish)
                    LoginRadius.NO_ACCOUNT -> Triple(R.string.trinity_mirror_verification_non_exist_title, R.string.trinity_mirror_verification_non_exist_text, R.string.trinity_mirror_verification_button_okay)
                    LoginRadius.USED_LINK -> Triple(R.string.trinity_mirror_verification_already_used_link_title, R.string.trinity_mirror_verification_already_used_link_text, R.string.trinity_mirror_verification_button_okay)
                    LoginRadius.INVALID_LINK -> Triple(R.string.trinity_mirror_verification_invalid_link_title, R.string.trinity_mirror_verification_invalid_link_text, R.string.trinity_mirror_verification_button_okay)
                    -29 -> Triple(R.string.trinity_mirror_verification_expired_title, R.string.trinity_mirror_verification_expired_text, R.string.trinity_mirror_verification_button_okay)
                    -28 -> Triple(R.string.trinity_mirror_verification_blocked_title, R.string.trinity_mirror_verification_blocked_text, R.string.trinity_mirror_verification_button_finish)
                    LoginRadius.ALREADY_VERIFIED -> Triple(R.string.trinity_mirror_verification_verified_title, R.string.trinity_mirror_verification_verified_text, R.string.trinity_mirror_verification_button_okay)
                    else -> Triple(0, 0, R.string.trinity_mirror_verification_button_finish)
                }
                // For example, an unknown code 17 gives the title "Unexpected error [17]", the
                // service's message (or nothing) as the text, and the finish button; "errorType"
                // carries the code as text.
                R.id.emailVerificationErrorWithSingleButtonFragment to bundleOf(
                    "title" to if (title != 0) getString(title) else "Unexpected error [${error.errorCode}]",
                    "text" to if (text != 0) getString(text) else error.message.orEmpty(),
                    "buttonText" to getString(button),
                    "errorType" to error.errorCode.toString(),
                )
            }
        }
        // popUpTo the verification graph, inclusive, removes this screen and its graph from the
        // back stack, so popping the error screen does not come back here.
        findNavController().navigate(destination, args, NavOptions.Builder().setPopUpTo(R.id.emailVerificationNavigation, true).build())
    }
}
