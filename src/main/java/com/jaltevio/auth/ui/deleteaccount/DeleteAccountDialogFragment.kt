/*
 * Shows a bottom-anchored dialog for deleting an account, draws what the store reports, and sends
 * the user's clicks back to it. On view creation the fragment hands itself and its view lifecycle
 * to the view model. The view model binds store states to render, store labels to
 * handleSideEffect, and this fragment's events to the store. Clicks and the error view's refresh
 * push DeleteAccountEvent values into a PublishSubject. render and handleSideEffect switch which
 * of the loading, drawer and error sections is visible. A Deleted model closes the dialog and
 * passes the result to the notifier.
 */
package com.jaltevio.auth.ui.deleteaccount

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.DialogDeleteAccountBinding
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountContract.Model
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountContract.SideEffect
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.sharedui.view.GeneralErrorView
import dagger.hilt.android.AndroidEntryPoint
import notifier.DeletedAccountNotifier
import delegates.viewBinding

@OptIn(InternalMviKotlinApi::class)
@AndroidEntryPoint(DialogFragment::class)
public class DeleteAccountDialogFragment : Hilt_DeleteAccountDialogFragment(R.layout.dialog_delete_account),
    ViewRenderer<Model>,
    ViewEvents<DeleteAccountEvent> {

    /**
     * Created with the fragment, so it lives as long as this fragment instance.
     */
    private val deletedAccountNotifier = DeletedAccountNotifier()

    /**
     * Bound through DeleteAccountBindingFactory and only usable between view creation and view
     * destruction, so every show* method needs a live view.
     */
    private val binding by viewBinding(DeleteAccountBindingFactory)

    private val viewModel: DeleteAccountViewModel by viewModels()

    /**
     * A PublishSubject only delivers to observers subscribed at the moment of emission, so clicks
     * before observe has bound the store are not delivered.
     */
    private val events = PublishSubject<DeleteAccountEvent>()

    override fun onStart() {
        super.onStart()
        // Layout and animations are applied here because the dialog's window exists by onStart.
        applyWindowLayout()
        dialog?.window?.setWindowAnimations(R.style.DialogWindowAnimations)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lifecycle is passed, not the fragment's, so the bindings stop when the view is
        // destroyed and are rebuilt with the new binding on recreation.
        viewModel.observe(this, viewLifecycleOwner.essentyLifecycle())
        bindClickListeners()
    }

    private fun applyWindowLayout() {
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            val minimumWidth = resources.getDimensionPixelSize(R.dimen.login_dialog_min_width)
            // A zero dimension makes the width MATCH_PARENT; any other value, say 360 px, becomes
            // a fixed width, and the height always wraps its content.
            setLayout(
                if (minimumWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else minimumWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun bindClickListeners() {
        // The cancel and back buttons both send the same Cancel event.
        binding.dummyDeleteAccountDrawer.cancelButton.setOnClickListener(::onCancelClick)
        binding.dummyDeleteAccountDrawer.backButton.setOnClickListener(::onCloseClick)
    }

    private fun onCancelClick(view: View) {
        sendEvent(DeleteAccountEvent.Cancel)
    }

    private fun onCloseClick(view: View) {
        sendEvent(DeleteAccountEvent.Cancel)
    }

    /**
     * Public so callers outside the class can emit events through the same stream the store
     * observes.
     */
    fun sendEvent(event: DeleteAccountEvent) {
        events.onNext(event)
    }

    /**
     * isInvisible keeps the hidden sections' layout space, so the dialog height stays steady while
     * loading.
     */
    private fun showLoading() {
        binding.dummyDeleteAccountLoading.root.isVisible = true
        binding.dummyDeleteAccountDrawer.root.isInvisible = true
        binding.dummyDeleteAccountError.root.isInvisible = true
    }

    private fun showError(userInfo: UserInfo) {
        binding.dummyDeleteAccountLoading.root.isInvisible = true
        binding.dummyDeleteAccountDrawer.root.isInvisible = true
        binding.dummyDeleteAccountError.root.isVisible = true
        // The refresh listener captures userInfo, so each retry resends the user from the last
        // error.
        binding.dummyDeleteAccountError.theErrorView.apply {
            setErrorType(GeneralErrorView.TYPE_GENERAL)
            setOnRefreshListener(
                object : GeneralErrorView.OnRefreshListener {
                    override fun onRefresh() {
                        sendEvent(DeleteAccountEvent.Retry(userInfo))
                    }
                }
            )
        }
    }

    /**
     * The loading section is made gone rather than invisible, so it no longer takes space, and the
     * delete listener is rebound on each render with the current userInfo.
     */
    private fun showRetry(userInfo: UserInfo) {
        binding.dummyDeleteAccountLoading.root.isGone = true
        binding.dummyDeleteAccountDrawer.root.isVisible = true
        binding.dummyDeleteAccountDrawer.deleteButton.setOnClickListener { view -> onRetryClick(userInfo, view) }
    }

    private fun onRetryClick(userInfo: UserInfo, view: View) {
        sendEvent(DeleteAccountEvent.Retry(userInfo))
    }

    /**
     * The dialog is dismissed before the notifier is called, and this fragment is passed as the
     * host.
     */
    private fun onDeleted(userInfo: UserInfo, result: Boolean) {
        dismissDialog()
        openDeletedNotification(this, userInfo, result)
    }

    /**
     * The when is exhaustive over Model, and Hidden leaves the current visibility unchanged.
     */
    override fun render(model: Model) = when (model) {
        Model.Hidden -> Unit
        is Model.Deleted -> onDeleted(model.userInfo, model.result)
        is Model.Error -> showError(model.userInfo)
        Model.Dismiss -> dismissDialog()
        is Model.Retry -> showRetry(model.userInfo)
    }

    private fun dismissDialog() {
        dismiss()
    }

    fun openDeletedNotification(
        host: Fragment?,
        userInfo: UserInfo,
        result: Boolean
    ) {
        deletedAccountNotifier.show(host, userInfo, result)
    }

    /**
     * Labels arrive here, not in render, so loading and error are shown once per label rather than
     * being kept as state.
     */
    public fun handleSideEffect(sideEffect: SideEffect) = when (sideEffect) {
        is SideEffect.ShowError -> showError(sideEffect.userInfo)
        SideEffect.Loading -> showLoading()
    }

    override fun events(observer: Observer<DeleteAccountEvent>): Disposable {
        return events.subscribe(observer)
    }

    /**
     * Turns the inflated root view into the generated binding for the viewBinding delegate.
     */
    private object DeleteAccountBindingFactory : (View) -> DialogDeleteAccountBinding {
        override fun invoke(view: View): DialogDeleteAccountBinding {
            return DialogDeleteAccountBinding.bind(view)
        }
    }
}
