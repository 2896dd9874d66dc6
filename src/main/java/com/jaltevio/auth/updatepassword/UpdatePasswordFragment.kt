/*
 * Acts as the MVI view for the update-password screen. A reset-button click becomes a
 * ResetPasswordClicked event pushed through a subject that the view model subscribes to via
 * events(). The store's states return through render and its labels through handleSideEffect.
 * render toggles the site loading indicator, shows the global progress indicator, navigates to
 * sign-in on success, or sends errors to per-field messages or the shared handler. The global
 * indicator is hidden only on the Finished states.
 */
package com.jaltevio.auth.updatepassword

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.FragmentUpdatePasswordBinding
import core.LoginRadius
import nav.AuthNavigation
import progress.ProgressIndicator
import bb.SsoError
import bb.SsoResult
import errors.handleSsoError
import delegates.viewBinding

/**
 * The opt-in is needed because PublishSubject comes from an internal MVIKotlin package.
 */
@OptIn(InternalMviKotlinApi::class)
internal class UpdatePasswordFragment :
    UpdatePasswordBaseFragment(R.layout.fragment_update_password),
    ViewEvents<UpdatePasswordFragment.Event>,
    ViewRenderer<UpdatePasswordStore.State> {

    private val binding by viewBinding(FragmentUpdatePasswordBinding::bind)
    /** Set by the base in onAttach, before onViewCreated calls setNavController on it. */
    lateinit var navigation: AuthNavigation
    /**
     * This is a hot subject, so a click sent while no binder is subscribed is dropped rather than
     * replayed.
     */
    private val events = PublishSubject<Event>()
    private val viewModel: UpdatePasswordViewModel by viewModels()

    override fun events(observer: Observer<Event>): Disposable {
        return events.subscribe(observer)
    }

    fun sendEvent(event: Event) {
        events.onNext(event)
    }

    override fun render(model: UpdatePasswordStore.State) {
        // The site loading indicator is visible only for ShowSiteProgress, so any other state
        // hides it again.
        binding.loadingIndicator.visibility =
            if (model == UpdatePasswordStore.State.ShowSiteProgress) View.VISIBLE else View.GONE
        when (model) {
            // Nothing else to do here: the visibility line above already covers both states.
            UpdatePasswordStore.State.Idle, UpdatePasswordStore.State.ShowSiteProgress -> Unit

            // This indicator stays up until a Finished state reaches navigateAfterReset or
            // handleResetState.
            UpdatePasswordStore.State.ShowProgressIndicator -> ProgressIndicator.show(
                requireActivity(), R.string.trinity_mirror_update_password_loading
            )

            UpdatePasswordStore.State.Finished.NavigateAfterReset -> navigateAfterReset()
            is UpdatePasswordStore.State.Finished.Error -> handleResetState(model.result)
        }
    }

    fun handleSideEffect(effect: UpdatePasswordStore.SideEffect) {
        when (effect) {
            UpdatePasswordStore.SideEffect.ClearErrors -> clearErrors()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the store to this fragment for the view lifecycle in CREATE_DESTROY mode, so a
        // recreated view gets a new binding while the store in the view model lives on.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        bindResetButton()
        navigation.setNavController(view.findNavController())
    }

    /**
     * First hides the progress indicator shown for ShowProgressIndicator, then picks how to show
     * the error from its code.
     */
    private fun handleResetState(result: SsoResult<SsoError>) {
        ProgressIndicator.hide()
        val error = result.value!!
        when (error.errorCode) {
            // These codes carry messages per input field
            LoginRadius.FIELD, LoginRadius.WRONG_PASSWORD -> {
                showFieldErrors(result)
            }
            -32 -> {
                binding.trinityMirrorUpdatePasswordPassword.error = error.message
                binding.trinityMirrorUpdatePasswordConfirm.error = error.message
            }

            else -> {
                // Any other code goes to the shared error handler, which is given the reset button
                // and the activity.
                handleSsoError(
                    error,
                    binding.trinityMirrorUpdatePasswordResetButton,
                    requireActivity()
                )
            }
        }
    }

    private fun showFieldErrors(result: SsoResult<SsoError>) {
        val error = result.value!!
        // fieldNames and fieldErrors are paired by index, and names other than these two are
        // ignored. For example, fieldNames ["confirm_password"] with fieldErrors ["Too short"]
        // sets only the confirm field's error, and the password field keeps whatever error it had.
        error.fieldNames.forEachIndexed { index, fieldName ->
            when (fieldName) {
                "password" -> binding.trinityMirrorUpdatePasswordPassword.error = error.fieldErrors[index]
                "confirm_password" -> binding.trinityMirrorUpdatePasswordConfirm.error = error.fieldErrors[index]
            }
        }
    }

    /**
     * Runs for the ClearErrors label, and setting null removes the error text from both layouts.
     */
    private fun clearErrors() {
        binding.trinityMirrorUpdatePasswordPassword.error = null
        binding.trinityMirrorUpdatePasswordConfirm.error = null
    }

    private fun bindResetButton() {
        binding.trinityMirrorUpdatePasswordResetButton.setOnClickListener {
            onResetClicked(it)
        }
    }

    private fun onResetClicked(view: View) {
        // The reset link's route gives the token as the argument "resetToken", the activity as its "token" extra;
        // a missing one is sent as an empty string rather than failing here.
        val token: String = arguments?.getString("resetToken") ?: requireActivity().intent.getStringExtra("token") ?: ""
        // getTextValue returns "" when the layout has no EditText, so the store always gets a
        // string.
        val password = binding.trinityMirrorUpdatePasswordPassword.getTextValue().toString()
        val confirmPassword = binding.trinityMirrorUpdatePasswordConfirm.getTextValue().toString()
        // The validation messages are resolved from resources here and travel inside the event as
        // plain strings.
        val resetPasswordClickedEvent = Event.ResetPasswordClicked(
            token = token,
            password = password,
            confirmPassword = confirmPassword,
            notMatchingErrorText = getString(R.string.trinity_mirror_error_not_maching_value),
            notEmptyErrorText = getString(R.string.trinity_mirror_error_not_empty)
        )
        // This is delivered only while the view model's binding is subscribed to events.
        sendEvent(resetPasswordClickedEvent)
    }

    private fun navigateAfterReset() {
        // Hides the indicator shown during ShowProgressIndicator before leaving for sign-in.
        ProgressIndicator.hide()
        navigation.openSignIn()
    }

    private fun TextInputLayout.getTextValue(): CharSequence {
        return if (editText != null) editText!!.text.toString() else ""
    }

    /**
     * This is the only event the view emits, and EventMapper maps it one-to-one onto
     * Intent.ResetPassword.
     */
    sealed class Event {
        data class ResetPasswordClicked(
            val token: String,
            val password: String,
            val confirmPassword: String,
            val notMatchingErrorText: String,
            val notEmptyErrorText: String
        ) : Event()
    }
}
