/*
 * Validates the typed address and password, then emits a Submit through a PublishSubject for
 * LoginEmailViewModel's binding, with the sheet's ssoOrigin and a new
 * TypedLoginActivityRepository. States come back through render. Idle prefills the address and the
 * verification notice, Success closes the container, and Error hides progress and routes the
 * message by its code. handleLabel handles the ShowLoading effect by clearing old errors and
 * showing progress for the new attempt.
 */
package com.jaltevio.auth.ui.loginemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.AppDependencies
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.solrodor.news.R
import core.LoginRadius
import errors.AuthErrorPresenter
import repository.TypedLoginActivityRepository

/**
 * The sign-in sheet's e-mail login: an empty field is refused here, the service's refusal is shown on the field it
 * concerns, and a successful login closes the sheet.
 */
@OptIn(InternalMviKotlinApi::class)
internal class LoginEmailFragment : Fragment(), ViewRenderer<LoginEmailContract.State>, ViewEvents<LoginEmailViewAction> {

    private val navArgs: LoginEmailFragmentArgs by navArgs()

    private val viewModel: LoginEmailViewModel by viewModels()

    private val events = PublishSubject<LoginEmailViewAction>()

    override fun events(observer: Observer<LoginEmailViewAction>) = events.subscribe(observer)

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppDependencies.viewModelFactoryResolver.resolve(requireContext())

    /**
     * Set in onViewCreated before the binding starts; render and handleLabel read them, so neither
     * may run earlier.
     */
    private lateinit var emailInput: TextInputLayout
    private lateinit var passwordInput: TextInputLayout
    private lateinit var progress: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login_email, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emailInput = view.findViewById(R.id.ev_trinity_mirror_login_email)!!
        passwordInput = view.findViewById(R.id.ev_trinity_mirror_login_password)!!
        progress = view.findViewById(R.id.pb_trinity_mirror_login_progress)!!
        view.findViewById<View>(R.id.bt_trinity_mirror_login_email_login)!!.setOnClickListener { submit() }
        view.findViewById<View>(R.id.bt_trinity_mirror_login_email_forgot)!!.setOnClickListener {
            // The current address, trimmed and possibly empty, is passed on, and the forgot step
            // also gets a back arrow.
            val email = emailInput.editText?.text?.toString().orEmpty().trim()
            findNavController().navigate(LoginEmailFragmentDirections.actionForgotPassword(email, displayBackButton = true))
        }
        container()?.let { if (navArgs.displayBackButton) it.showBackArrow() else it.hideBackArrow() }
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    private fun submit() {
        // The password is not trimmed, so surrounding spaces stay as typed.
        val email = emailInput.editText?.text?.toString().orEmpty().trim()
        val password = passwordInput.editText?.text?.toString().orEmpty()
        val empty = getString(R.string.trinity_mirror_error_not_empty)
        // Both fields are checked on every submit, so both errors can show at once and a corrected
        // field loses its error. For example, email "  " with password "x" sets only the email
        // error and sends nothing.
        emailInput.error = if (email.isEmpty()) empty else null
        passwordInput.error = if (password.isEmpty()) empty else null
        if (email.isEmpty() || password.isEmpty()) return
        // A new repository instance goes with each submit.
        events.onNext(LoginEmailViewAction.Submit(email, password, navArgs.ssoOrigin, TypedLoginActivityRepository()))
    }

    override fun render(model: LoginEmailContract.State) {
        when (model) {
            is LoginEmailContract.State.Idle -> {
                // An empty email leaves whatever the user typed in place.
                if (model.email.isNotEmpty()) emailInput.editText?.setText(model.email)
                // The notice is shown only when emailVerificationIsSuccess is true.
                requireView().findViewById<TextView>(R.id.tv_trinity_mirror_redirect_from_linking)!!.visibility =
                    if (model.emailVerificationIsSuccess) View.VISIBLE else View.GONE
            }
            is LoginEmailContract.State.Success -> {
                progress.visibility = View.GONE
                // Does nothing when the grandparent is not an AuthContainerFragment.
                container()?.dismiss()
            }
            is LoginEmailContract.State.Error -> {
                progress.visibility = View.GONE
                val error = model.authException
                // WRONG_PASSWORD goes on the password field, NO_ACCOUNT and FIELD go on the email
                // field, and every other code goes to AuthErrorPresenter. Progress is hidden first
                // in each case.
                when (error.errorCode) {
                    LoginRadius.WRONG_PASSWORD -> passwordInput.error = error.message
                    LoginRadius.NO_ACCOUNT, LoginRadius.FIELD -> emailInput.error = error.message
                    else -> AuthErrorPresenter.show(authException = error, rootView = requireView(), activity = requireActivity())
                }
            }
        }
    }

    fun handleLabel(effect: LoginEmailContract.Effect) {
        when (effect) {
            LoginEmailContract.Effect.ShowLoading -> {
                // Clearing both errors here removes the last attempt's messages before the new
                // result arrives.
                emailInput.error = null
                passwordInput.error = null
                progress.visibility = View.VISIBLE
            }
        }
    }

    private fun container() = parentFragment?.parentFragment as? AuthContainerFragment
}
