/*
 * Turns button taps and the registration result into AuthEntryResult.Navigate values, which queue
 * in a channel read through resultFlow. The store answers with State, whose error is shown through
 * AuthErrorPresenter. It also answers with Effect values passed to render(effect), which navigate,
 * pop or close the container. Each step is addressed by a destination id wrapped by direction,
 * with ssoOrigin forwarded in its arguments.
 */
package com.jaltevio.auth.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.auth.AppDependencies
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.solrodor.news.R
import errors.AuthErrorPresenter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The sign-in sheet's first step: log in or register with an e-mail. A finished registration comes back here as the
 * fragment result "register_email_request" and goes on to the account-created step.
 */
class AuthEntryFragment : Fragment(), ViewRenderer<AuthEntryStore.State> {

    private val viewModel: AuthEntryViewModel by viewModels()

    /** Kept until the store's binding takes them, which starts after the view is created. */
    private val results = Channel<AuthEntryResult>(Channel.BUFFERED)

    /**
     * Read from the arguments on each access; a missing "ssoOrigin" throws at the !!.
     */
    private val ssoOrigin: SsoEventOrigin
        @Suppress("DEPRECATION")
        get() = requireArguments().getParcelable("ssoOrigin")!!

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppDependencies.viewModelFactoryResolver.resolve(requireContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than with the view, so a result set while this screen sits
        // behind the registration step is delivered when it starts again. Only RESULT_OK moves on;
        // any other request_result is ignored.
        setFragmentResultListener("register_email_request") { _, result ->
            if (result.getInt("request_result") == Activity.RESULT_OK) {
                // A missing email becomes an empty string rather than stopping the navigation.
                val email = result.getString("email").orEmpty()
                // trySend does not suspend; if the channel's buffer is full it fails and this
                // result is dropped.
                results.trySend(AuthEntryResult.Navigate(direction(R.id.accountCreatedFragment, bundleOf("ssoOrigin" to ssoOrigin, "email" to email))))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_auth_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment?.parentFragment as? AuthContainerFragment)?.hideBackArrow()
        view.findViewById<View>(R.id.bt_auth_entry_login)!!.setOnClickListener {
            results.trySend(
                AuthEntryResult.Navigate(direction(R.id.loginEmailFragment, bundleOf("ssoOrigin" to ssoOrigin, "displayBackButton" to true))),
            )
        }
        view.findViewById<View>(R.id.bt_auth_entry_register)!!.setOnClickListener {
            results.trySend(AuthEntryResult.Navigate(direction(R.id.registerEmailFragment, bundleOf("ssoOrigin" to ssoOrigin))))
        }
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
    }

    /** What this screen reports to its store. */
    fun resultFlow(): Flow<AuthEntryResult> = results.receiveAsFlow()

    override fun render(model: AuthEntryStore.State) {
        model.error?.let { AuthErrorPresenter.show(authException = it, rootView = requireView(), activity = requireActivity()) }
    }

    fun render(effect: AuthEntryStore.Effect) {
        when (effect) {
            is AuthEntryStore.Effect.NavigateTo -> findNavController().navigate(effect.directions)
            AuthEntryStore.Effect.Dismiss -> (parentFragment?.parentFragment as? AuthContainerFragment)?.dismiss()
            AuthEntryStore.Effect.Back -> findNavController().popBackStack()
        }
    }

    /**
     * The id is a destination id used as the action id, which NavController.navigate accepts.
     */
    private fun direction(id: Int, args: Bundle) = object : NavDirections {
        override val actionId = id
        override val arguments = args
    }
}
