/*
 * Shows a bottom-anchored dialog with an ok and a cancel button, using the same window gravity,
 * width rule and animations as the delete-account dialog. Layout and animations are applied in
 * onStart, once the window exists, and click listeners are attached when the view is created. Both
 * buttons only dismiss the dialog and report nothing back.
 */
package com.jaltevio.auth.ui.deleteaccount

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.DialogDeletedAccountNotificationBinding
import delegates.viewBinding

public class DeletedAccountNotificationDialog : DialogFragment(R.layout.dialog_deleted_account_notification) {
    private val binding by viewBinding(DeletedAccountBindingFactory)

    override fun onStart() {
        super.onStart()
        applyWindowLayout()
        dialog?.window?.setWindowAnimations(R.style.DialogWindowAnimations)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    private fun applyWindowLayout() {
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // A zero dimension gives MATCH_PARENT width; any other value, for example 360 px, is
            // used as a fixed width.
            val minimumWidth = resources.getDimensionPixelSize(R.dimen.login_dialog_min_width)
            setLayout(
                if (minimumWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else minimumWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun bindClickListeners() {
        binding.ok.setOnClickListener(::onOkClick)
        binding.cancel.setOnClickListener(::onDismissClick)
    }

    /**
     * Ok and cancel both just dismiss, so the two buttons behave the same.
     */
    private fun onOkClick(view: View) {
        dismiss()
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    /**
     * Binds the inflated root view to the generated binding for the viewBinding delegate.
     */
    private object DeletedAccountBindingFactory : (View) -> DialogDeletedAccountNotificationBinding {
        override fun invoke(view: View): DialogDeletedAccountNotificationBinding {
            return DialogDeletedAccountNotificationBinding.bind(view)
        }
    }
}
