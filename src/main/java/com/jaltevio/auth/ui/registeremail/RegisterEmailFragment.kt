/*
 * Shows the email registration screen as an MVI view. A store's render models drive a child form,
 * a loading overlay, an error display or a final result, and the fragment sends user and lifecycle
 * events back as a stream. RegisterEmailViewModel binds the store to each new view, so render and
 * handleSideEffect are called through that binding, and emitEvent feeds the store through a
 * PublishSubject. Form values, the current page and whether the shared loading overlay is up are
 * written to the saved state and replayed as events after restoration.
 */
package com.jaltevio.auth.ui.registeremail

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.auth.ui.base.BaseFragment
import com.jaltevio.auth.ui.registeremail.form.FormFragment
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import errors.AuthErrorPresenter
import fields.RegisterField
import forms.FormValue
import progress.ProgressIndicator as SsoLoadingHelper
import validation.ValidationError

@OptIn(InternalMviKotlinApi::class)
class RegisterEmailFragment : BaseFragment(R.layout.fragment_register_email),
    ViewRenderer<RegisterEmailStore.RenderModel>,
    ViewEvents<RegisterEmailEvent> {

    private val viewModel by viewModels<RegisterEmailViewModel>()
    private val navArgs by navArgs<RegisterEmailFragmentArgs>()

    override fun render(model: RegisterEmailStore.RenderModel) {
        when (model) {
            is RegisterEmailStore.RenderModel.Start -> {
                // The Start model is answered by sending Started, with the origin from the
                // navigation arguments, back to the store.
                emitEvent(
                    RegisterEmailEvent.Started(navArgs.ssoEventOrigin)
                )
            }
            is RegisterEmailStore.RenderModel.Form -> submitForm(
                registerFields = model.registerFields,
                values = model.values,
                buttonLabel = model.buttonLabel,
                ssoEventOrigin = navArgs.ssoEventOrigin
            )
            is RegisterEmailStore.RenderModel.Error -> {
                // Both Error and Success first hide the loading overlay that a ShowSsoLoading side
                // effect may have put up.
                hideSsoLoading()
                showAuthError(model.authException)
            }
            is RegisterEmailStore.RenderModel.Success -> {
                hideSsoLoading()
                setResultAndPop(model.email)
            }
        }
    }

    private fun submitRegisterFields(
        registerFields: List<RegisterField>,
        ssoEventOrigin: SsoEventOrigin
    ) {
        formFragment.submitFields(registerFields, ssoEventOrigin)
    }

    private fun setResultAndPop(email: String) {
        // The caller reads the email and RESULT_OK under the "register_email_request" key; the
        // result is set before popping so it is already pending when the caller's listener becomes
        // active.
        setFragmentResult("register_email_request", bundleOf("email" to email, "request_result" to Activity.RESULT_OK))
        findNavController().popBackStack()
    }

    private fun submitValues(values: Map<String, FormValue>) {
        formFragment.setValues(values)
    }

    private fun submitForm(
        registerFields: List<RegisterField>,
        values: Map<String, FormValue>,
        @StringRes buttonLabel: Int,
        ssoEventOrigin: SsoEventOrigin
    ) {
        // All three steps act on the same child form: fields first, then values, then the button
        // label.
        submitRegisterFields(registerFields, ssoEventOrigin)
        submitValues(values)
        setButtonLabel(buttonLabel)
    }

    private fun setButtonLabel(@StringRes label: Int) {
        formFragment.setButtonText(label)
    }

    private fun showAuthError(authException: AuthException) {
        // This fragment must be nested two levels inside an AuthContainerFragment, or the cast
        // throws; the error is shown on that container's root view.
        AuthErrorPresenter.show(
            authException = authException,
            rootView = (this.parentFragment?.parentFragment as AuthContainerFragment).requireView().rootView,
            activity = requireActivity()
        )
    }

    /**
     * Called by the view model's binding for each store label; besides UI work, Page updates
     * currentPage, which onSaveInstanceState writes out.
     */
    fun handleSideEffect(sideEffect: RegisterEmailStore.SideEffect) {
        when (sideEffect) {
            is RegisterEmailStore.SideEffect.ValidationErrors -> {
                showValidationErrors(sideEffect.errors)
            }
            is RegisterEmailStore.SideEffect.ShowSsoLoading -> {
                showSsoLoading()
            }
            is RegisterEmailStore.SideEffect.Page -> currentPage = sideEffect.page
            RegisterEmailStore.SideEffect.Close -> findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        if (SsoLoadingHelper.isShowing()) {
            SsoLoadingHelper.hide()
        }
        super.onDestroyView()
    }

    private fun showSsoLoading() {
        SsoLoadingHelper.show(
            requireActivity(),
            R.string.trinity_mirror_register
        )
    }

    private fun hideSsoLoading() {
        SsoLoadingHelper.hide()
    }

    private fun restoreSsoLoading(savedInstanceState: Bundle) {
        // The flag is written only when saveSsoLoading saw the overlay showing, so a missing key
        // reads as false and nothing is shown.
        if (savedInstanceState.getBoolean(ARG_SSO_LOADING_VIEW, false)) {
            showSsoLoading()
        }
    }

    /**
     * SsoLoadingHelper is shared, not owned by this fragment, so only a flag is saved: the overlay
     * stays while the view does, onDestroyView hides it before recreation, and restoreSsoLoading
     * shows it again from that flag.
     */
    private fun saveSsoLoading(outState: Bundle) {
        if (SsoLoadingHelper.isShowing()) {
            outState.putBoolean(ARG_SSO_LOADING_VIEW, true)
        }
    }

    /**
     * Looked up on every access, so it always refers to the current child in the container; the
     * cast fails if the container is empty or holds another fragment type.
     */
    private val formFragment
        get() =
            childFragmentManager.findFragmentById(
                R.id.fcvRegisterEmailFragment
            ) as FormFragment

    private fun showValidationErrors(errorValidator: Map<String, ValidationError>) {
        // Validation errors end a submission, so the overlay is removed before the errors are
        // shown on the form.
        hideSsoLoading()
        formFragment.showErrors(errorValidator)
    }

    /**
     * Last page reported by a Page side effect; starts at 0 and is saved with the instance state.
     */
    private var currentPage: Int = 0

    override fun onSaveInstanceState(outState: Bundle) {
        // The values go two ways: to the store as ValuesSaved, and into the bundle keyed by field,
        // for onViewStateRestored to replay.
        val values = formFragment.getValues()
        emitEvent(RegisterEmailEvent.ValuesSaved(values))
        outState.putBundle(ARG_EXTRA_VALUES, values.toBundle())
        outState.putInt(ARG_EXTRA_PAGE, currentPage)
        saveSsoLoading(outState)

        super.onSaveInstanceState(outState)
    }

    private fun List<FormValue>.toBundle(): Bundle {
        val bundle = Bundle()
        // For example, keys a=1, b=2, a=3 give a bundle holding a=3 and b=2.
        for (formValue in associateByKey().values) {
            bundle.putString(formValue.key, formValue.value)
        }
        return bundle
    }

    // Keyed by field, so a repeated key keeps only its last value
    private fun List<FormValue>.associateByKey(): Map<String, FormValue> {
        val map = HashMap<String, FormValue>()
        for (formValue in this) {
            map[formValue.key] = formValue
        }
        return map
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds this fragment to the view model's store for the view's lifecycle, so a recreated
        // view is bound again to the same store.
        viewModel.bindFragment(this, viewLifecycleOwner.essentyLifecycle())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Nothing is replayed on a fresh start; after recreation the values bundle (null if
        // absent) and the page (0 if absent) are sent as events, then the overlay is shown again
        // if it was up.
        savedInstanceState?.run {
            emitEvent(RegisterEmailEvent.ValuesRestored(getBundle(ARG_EXTRA_VALUES)))
            emitEvent(RegisterEmailEvent.PageRestored(getInt(ARG_EXTRA_PAGE)))
            restoreSsoLoading(this)
        }
    }

    companion object {
        private const val ARG_EXTRA_VALUES = "com.trinityMirrorRegister.extraValues"
        private const val ARG_EXTRA_PAGE = "com.trinityMirrorRegister.extraPage"
        private const val ARG_SSO_LOADING_VIEW = "SsoLoadingView"
    }

    /**
     * A PublishSubject keeps no history, so events emitted while no observer is subscribed are not
     * delivered.
     */
    private val subject = PublishSubject<RegisterEmailEvent>()

    fun emitEvent(event: RegisterEmailEvent) {
        subject.onNext(event)
    }

    fun emitValues(values: List<FormValue>) {
        emitEvent(RegisterEmailEvent.ValuesEntered(values))
    }

    /**
     * The view model's binding subscribes here; the returned Disposable ends that subscription.
     */
    override fun events(observer: Observer<RegisterEmailEvent>): Disposable {
        return subject.subscribe(observer)
    }
}
