package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.base.BaseFragment

/**
 * Where an e-mail verification link leads (argument "verificationToken"): verifies the e-mail once and says how it
 * went.
 */
@OptIn(InternalMviKotlinApi::class)
class EmailVerificationFragment : BaseFragment(R.layout.fragment_email_verification),
    ViewRenderer<VerificationState>,
    ViewEvents<EmailVerificationEvent> {

    private val viewModel: EmailVerificationViewModel by viewModels()

    private val events = PublishSubject<EmailVerificationEvent>()

    override fun events(observer: Observer<EmailVerificationEvent>) = events.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.bt_email_verification_done)!!.setOnClickListener { findNavController().popBackStack() }
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    override fun render(model: VerificationState) {
        val title = requireView().findViewById<TextView>(R.id.trinity_mirror_verification_title)!!
        val text = requireView().findViewById<TextView>(R.id.trinity_mirror_verification_text)!!
        when (model) {
            // The store starts Idle once per view model, so the link is verified once.
            VerificationState.Idle -> events.onNext(EmailVerificationEvent.VerifyEmail(requireArguments().getString("verificationToken").orEmpty()))
            VerificationState.Finished.Success -> title.setText(R.string.auth_email_verified)
            is VerificationState.Finished.Failure -> {
                title.setText(R.string.auth_email_not_verified)
                text.text = model.authException.message
            }
        }
    }
}
