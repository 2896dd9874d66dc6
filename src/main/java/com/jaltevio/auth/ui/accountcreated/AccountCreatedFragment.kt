/*
 * Shows the account-created screen for the e-mail passed in its navigation arguments. Each button
 * sends an event into the MVI view model, which is bound to the view's lifecycle. Store states
 * come back through render, and effects through handleEffect. The resending flag links the two
 * paths: a ResendLoading effect sets it, and the next Idle render shows the "sent" view. The Done
 * button also closes the AuthContainerFragment two levels up.
 */
package com.jaltevio.auth.ui.accountcreated

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.auth.R
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.auth.ui.base.BaseFragment
import errors.AuthErrorPresenter

/**
 * "Account created — check your e-mail": shows the e-mail, resends the verification e-mail, starts the
 * registration again or closes the sheet.
 */
@OptIn(InternalMviKotlinApi::class)
class AccountCreatedFragment : BaseFragment(R.layout.fragment_account_created),
    ViewRenderer<AccountCreatedContract.State>,
    ViewEvents<AccountCreatedViewEvent> {

    /**
     * The registered e-mail, which is both shown on screen and sent with each resend.
     */
    private val navArgs: AccountCreatedFragmentArgs by navArgs()

    private val viewModel: AccountCreatedViewModel by viewModels()

    /**
     * Every button event goes through this subject, and the view model's binding subscribes to it
     * through events().
     */
    private val events = PublishSubject<AccountCreatedViewEvent>()

    /**
     * True only between a ResendLoading effect and the next render, so only an Idle that follows a
     * resend shows the "sent" view.
     */
    private var resending = false

    /**
     * The binder subscribes here; events sent before it subscribes are not replayed to it.
     */
    override fun events(observer: Observer<AccountCreatedViewEvent>) = events.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.trinity_mirror_account_created_email)!!.text = navArgs.email
        view.findViewById<View>(R.id.trinity_mirror_account_created_resend_button)!!.setOnClickListener {
            // Resending uses the e-mail from the arguments, not whatever the text view shows.
            events.onNext(AccountCreatedViewEvent.ResendClicked(navArgs.email))
        }
        view.findViewById<View>(R.id.trinity_mirror_account_created_start_again_button)!!.setOnClickListener {
            events.onNext(AccountCreatedViewEvent.Restart)
        }
        // After the Dismiss event, the screen closes the grandparent fragment itself when that
        // fragment is an AuthContainerFragment; with any other parent, nothing is closed here.
        view.findViewById<View>(R.id.trinity_mirror_account_created_done_button)!!.setOnClickListener {
            events.onNext(AccountCreatedViewEvent.Dismiss)
            (parentFragment?.parentFragment as? AuthContainerFragment)?.dismiss()
        }
        // Binding to the view's lifecycle, not the fragment's, stops rendering once the view is
        // destroyed.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())
    }

    /**
     * The "sent" view is looked up on every render, so render must only run while the view exists.
     */
    override fun render(model: AccountCreatedContract.State) {
        val sent = requireView().findViewById<View>(R.id.trinity_mirror_account_created_sent_button)!!
        when (model) {
            AccountCreatedContract.State.Loading -> Unit
            // For example, ResendLoading sets the flag, ResendSucceeded reduces to Idle, and this
            // branch shows "sent". An Idle with no resend before it leaves "sent" as it is.
            AccountCreatedContract.State.Idle -> if (resending) sent.visibility = View.VISIBLE
            is AccountCreatedContract.State.Error ->
                AuthErrorPresenter.show(authException = model.authException, rootView = requireView(), activity = requireActivity())
        }
        // The flag is cleared after any render, so a failed resend that renders Error cannot make
        // a later Idle show "sent".
        resending = false
    }

    /**
     * RestartRegistration pops this screen off the back stack, which returns to the step before
     * it.
     */
    fun handleEffect(effect: AccountCreatedContract.Effect) {
        when (effect) {
            AccountCreatedContract.Effect.ResendLoading -> resending = true
            AccountCreatedContract.Effect.RestartRegistration -> findNavController().popBackStack()
        }
    }
}
