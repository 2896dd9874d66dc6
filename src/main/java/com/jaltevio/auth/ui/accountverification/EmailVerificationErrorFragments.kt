/*
 * Shows the two failure screens of e-mail verification, each filled in from Safe Args navigation
 * arguments. The single-button screen only pops back. The two-button screen pops back on the left
 * button. On the right button it opens the verification graph again with the same token and
 * removes itself from the back stack.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.base.BaseFragment

/** A verification link's failure with one button, which leaves it. */
class EmailVerificationErrorWithSingleButtonFragment : BaseFragment(R.layout.view_email_verification_with_single_button) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments means these screens can only be opened with arguments, which the
        // verification screen always supplies.
        val args = EmailVerificationErrorWithSingleButtonFragmentArgs.fromBundle(requireArguments())
        view.findViewById<TextView>(R.id.trinity_mirror_verification_title)!!.text = args.title
        view.findViewById<TextView>(R.id.trinity_mirror_verification_text)!!.text = args.text
        view.findViewById<Button>(R.id.trinity_mirror_account_created_finish_or_okay_button)!!.apply {
            text = args.buttonText
            // Only this screen is popped, so the user goes back to whatever was under it.
            setOnClickListener { findNavController().popBackStack() }
        }
    }
}

/**
 * A verification link that could not reach the service: the left button leaves it, the right one verifies the same
 * link again (its token comes along as the argument "verificationToken").
 */
class EmailVerificationErrorWithTwoButtonsFragment : BaseFragment(R.layout.view_email_verification_error_with_two_buttons) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = EmailVerificationErrorWithTwoButtonsFragmentArgs.fromBundle(requireArguments())
        // Title and text come in as ready-made strings, so the caller picks the wording, not this
        // screen.
        view.findViewById<TextView>(R.id.trinity_mirror_verification_title)!!.text = args.title
        view.findViewById<TextView>(R.id.trinity_mirror_verification_text)!!.text = args.text
        view.findViewById<Button>(R.id.trinity_mirror_verification_button_left)!!.apply {
            text = args.leftButtonText
            setOnClickListener { findNavController().popBackStack() }
        }
        view.findViewById<Button>(R.id.trinity_mirror_verification_button_right)!!.apply {
            text = args.rightButtonText
            setOnClickListener {
                // popUpTo this error screen, inclusive, takes it off the back stack before the
                // verification graph opens again. A second failure then replaces the screen rather
                // than piling up, and the token is read straight from the arguments bundle.
                findNavController().navigate(
                    R.id.emailVerificationNavigation,
                    bundleOf("verificationToken" to requireArguments().getString("verificationToken").orEmpty()),
                    NavOptions.Builder().setPopUpTo(R.id.emailVerificationErrorWithTwoButtonsFragment, true).build(),
                )
            }
        }
    }
}
