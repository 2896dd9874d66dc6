/*
 * Shows a success screen with the password-update title and text and one button that finishes the
 * host activity. The layout is passed to the BaseFragment constructor and accessed through a view
 * binding bound to it.
 */
package com.jaltevio.auth.verification

import android.os.Bundle
import android.view.View
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.ViewEmailVerificationSuccessBinding
import delegates.viewBinding

internal class EmailVerificationSuccessFragment :
    BaseFragment(R.layout.view_email_verification_success) {

    private val binding by viewBinding(ViewEmailVerificationSuccessBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.text = getString(R.string.trinity_mirror_update_password_success_title)
        binding.text.text = getString(R.string.trinity_mirror_update_password_success_text)
        binding.button.setOnClickListener {
            requireActivity().finish()
        }
    }
}
