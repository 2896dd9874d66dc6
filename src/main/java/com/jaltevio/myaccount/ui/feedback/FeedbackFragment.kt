/*
 * Shows the feedback screen with four option buttons and turns each click into a FeedbackEvent
 * that FeedbackViewModel binds into its store. The store answers in two ways: State values go to
 * render, and SideEffect labels go to handleSideEffect. A side effect either opens a web content
 * page or composes a support email. Clicks pass through a PublishSubject exposed by events(), so
 * observe must run before any click can be delivered. onViewCreated also shows a dialog and sets
 * up the toolbar, whose back action pops the navigation back stack.
 */
package com.jaltevio.myaccount.ui.feedback

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentFeedbackBinding
import com.jaltevio.myaccount.ui.feedback.FeedbackStore.SideEffect
import com.jaltevio.myaccount.ui.feedback.FeedbackStore.State
import com.jaltevio.navigation.model.WebContentType
import common.ToolbarHelper
import dialog.DialogHelper
import email.buildEmailBody
import email.buildEmailSubject
import email.sendEmail
import navigation.navigateTo
import delegates.viewBinding
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.rx.internal.Subject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer

@OptIn(InternalMviKotlinApi::class)
class FeedbackFragment :
    FeedbackFragmentBase(R.layout.fragment_feedback),
    ViewRenderer<State>, ViewEvents<FeedbackEvent> {

    /**
     * Scoped to the fragment, so one view model and its store outlive view recreation, while
     * observe runs again for each new view.
     */
    private val viewModel: FeedbackViewModel by viewModels()

    private val binding by viewBinding(FragmentFeedbackBinding::bind)

    private val toolbarHelper = ToolbarHelper()

    /**
     * A PublishSubject keeps no history, so an event emitted while nothing is subscribed is
     * dropped.
     */
    private val events: Subject<FeedbackEvent> = PublishSubject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds against the view lifecycle, so the bindings end when the view is destroyed rather
        // than the fragment. It runs before bindClickListeners, so the subscription exists before
        // the first click can emit.
        viewModel.observe(this, viewLifecycleOwner.essentyLifecycle())

        // Runs on every view creation, not only the first time the fragment is shown.
        showDialog()
        bindClickListeners()
        setupToolbar(
            activity,
            lifecycle,
            binding.toolbarLayout.toolbar,
            getString(R.string.feedback_app_title),
            ::navigateBack
        )
    }

    override fun render(model: State) {
        // State has only the Idle case, so nothing on screen depends on state.
        when (model) {
            State.Idle -> Unit
        }
    }

    /**
     * Receives every label the store emits, and this when must cover every SideEffect case.
     */
    fun handleSideEffect(sideEffect: SideEffect) {
        when (sideEffect) {
            // Both web pages use the same destination and differ only in the WebContentType passed
            // to it.
            SideEffect.OpenComplaint -> navigate(
                WebContentDirections.webContent(
                    WebContentType.EDITORIAL_COMPLAIN
                )
            )
            SideEffect.OpenHouseRules -> navigate(
                WebContentDirections.webContent(
                    WebContentType.COMMENTING_HOUSE_RULES
                )
            )
            is SideEffect.SendFeedbackEmail -> sendFeedbackEmail(
                sideEffect.version,
                sideEffect.installationId,
                sideEffect.email
            )
            is SideEffect.SendCommentingEmail -> sendCommentingEmail(
                sideEffect.version,
                sideEffect.installationId
            )
        }
    }

    private fun navigate(directions: NavDirections) {
        findNavController().navigateTo(directions)
    }

    /**
     * The recipient arrives with the side effect, whereas sendCommentingEmail reads its recipient
     * from a string resource.
     */
    private fun sendFeedbackEmail(
        version: String,
        installationId: String,
        feedbackEmailAddress: String
    ) {
        // Inside run, getString resolves to Resources.getString on the activity's resources.
        requireActivity().resources.run {
            val appName = getString(R.string.app_name)
            val subjectEmailBody = getString(R.string.email_content)
            val body = buildEmailBody(version, appName, installationId, subjectEmailBody)
            val subject = getString(R.string.email_app_subject)
            val emailSubject = buildEmailSubject(appName, subject)
            sendEmail(requireActivity(), emailSubject, body, feedbackEmailAddress)
        }
    }

    private fun sendCommentingEmail(version: String, installationId: String) {
        requireActivity().resources.run {
            val appName = getString(R.string.app_name)
            val subjectEmailBody = getString(R.string.email_content)
            val body = buildEmailBody(version, appName, installationId, subjectEmailBody)
            val subject = getString(R.string.email_commenting_subject)
            val emailSubject = buildEmailSubject(appName, subject)
            // The recipient is qualified with this@FeedbackFragment so that it uses the fragment's
            // getString instead of the Resources receiver.
            sendEmail(
                requireActivity(),
                emailSubject,
                body,
                this@FeedbackFragment.getString(R.string.email_commenting_feedback)
            )
        }
    }

    private fun bindClickListeners() {
        // Buttons only emit events. The store decides the outcome and sends it back as a
        // SideEffect.
        binding.optionOne.button.setOnClickListener { dispatchEvent(FeedbackEvent.OptionOne) }
        binding.optionsTwoAndThree.optionTwoButton.setOnClickListener { dispatchEvent(FeedbackEvent.OptionTwo) }
        binding.optionsTwoAndThree.optionThreeButton.setOnClickListener { dispatchEvent(FeedbackEvent.OptionThree) }
        binding.optionFour.button.setOnClickListener { dispatchEvent(FeedbackEvent.OptionFour) }
    }

    private fun showDialog() {
        DialogHelper.show(requireActivity(), DialogHelper.Request.FromActivity(requireActivity()))
    }

    /**
     * Each click becomes one emission on events, which reaches every observer subscribed through
     * events().
     */
    fun dispatchEvent(event: FeedbackEvent) {
        events.onNext(event)
    }

    /**
     * Each call adds one subscriber, and disposing the returned Disposable removes it.
     */
    override fun events(observer: Observer<FeedbackEvent>): Disposable = events.subscribe(observer)

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    fun setupToolbar(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        // Delegates to the single ToolbarHelper held for the fragment's lifetime.
        toolbarHelper.setup(fragmentActivity, lifecycle, toolbar, toolbarTitle, onBackPressed)
    }

    companion object
}
