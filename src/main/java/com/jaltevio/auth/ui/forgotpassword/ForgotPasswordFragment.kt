/*
 * Collects an address, refuses an empty one and emits the rest through a PublishSubject that
 * ForgotPasswordViewModel maps to Send intents. Store states drive three panels: progress only
 * while Sending, the form in every state but Sent, and the success text only in Sent. Errors with
 * the codes NO_ACCOUNT and FIELD go on the input, and all others go to AuthErrorPresenter.
 */
package com.jaltevio.auth.ui.forgotpassword

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.auth.ui.base.BaseFragment
import com.solrodor.news.R
import core.LoginRadius
import errors.AuthErrorPresenter

/**
 * The sign-in sheet's forgotten password (arguments "email", "displayBackButton"): sends the reset e-mail to the
 * typed address and says that it was sent; Done closes the sheet. Its events are the addresses to send to.
 */
@OptIn(InternalMviKotlinApi::class)
class ForgotPasswordFragment : BaseFragment(R.layout.fragment_forgot_password),
    ViewRenderer<ForgotPasswordStore.State>,
    ViewEvents<String> {

    private val viewModel: ForgotPasswordViewModel by viewModels()

    /**
     * A PublishSubject keeps nothing for later subscribers, so an address emitted before the
     * binding subscribes is lost.
     */
    private val events = PublishSubject<String>()

    override fun events(observer: Observer<String>) = events.subscribe(observer)

    private lateinit var emailInput: TextInputLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emailInput = view.findViewById(R.id.ev_trinity_mirror_forgot_email)!!
        // Filled only on first creation, so text restored after recreation is not replaced by the
        // argument.
        if (savedInstanceState == null) emailInput.editText?.setText(arguments?.getString("email").orEmpty())
        view.findViewById<View>(R.id.bt_trinity_mirror_forget_reset)!!.setOnClickListener { submit() }
        view.findViewById<View>(R.id.bt_trinity_mirror_forget_success_done)!!.setOnClickListener { container()?.dismiss() }
        // A missing "displayBackButton" counts as false and hides the arrow.
        container()?.let { if (arguments?.getBoolean("displayBackButton") == true) it.showBackArrow() else it.hideBackArrow() }
        // Bound last, after emailInput is set, because render reads it.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    private fun submit() {
        val email = emailInput.editText?.text?.toString().orEmpty().trim()
        emailInput.error = if (email.isEmpty()) getString(R.string.trinity_mirror_error_not_empty) else null
        if (email.isNotEmpty()) events.onNext(email)
    }

    override fun render(model: ForgotPasswordStore.State) {
        val view = requireView()
        view.findViewById<View>(R.id.pb_trinity_mirror_forgot_progress)!!.visibility =
            if (model == ForgotPasswordStore.State.Sending) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ll_trinity_mirror_forgot_form)!!.visibility =
            if (model is ForgotPasswordStore.State.Sent) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.ll_trinity_mirror_forgot_success)!!.visibility =
            if (model is ForgotPasswordStore.State.Sent) View.VISIBLE else View.GONE
        // Idle and Sending change only the panels' visibility. Error leaves the form shown, so the
        // address can be corrected and sent again.
        when (model) {
            is ForgotPasswordStore.State.Sent ->
                view.findViewById<TextView>(R.id.tv_trinity_mirror_forgot_success_text)!!.text =
                    getString(R.string.auth_forgot_password_sent_text, model.email)
            is ForgotPasswordStore.State.Error -> when (model.authException.errorCode) {
                // These codes put the message on the address field itself, next to what can be
                // corrected.
                LoginRadius.NO_ACCOUNT, LoginRadius.FIELD -> emailInput.error = model.authException.message
                else -> AuthErrorPresenter.show(authException = model.authException, rootView = view, activity = requireActivity())
            }
            else -> Unit
        }
    }

    /**
     * The container is this fragment's grandparent; any other parent chain gives null, and the
     * calls above then do nothing.
     */
    private fun container() = parentFragment?.parentFragment as? AuthContainerFragment
}
