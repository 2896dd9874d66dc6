/*
 * Shows a short notice dialog, laid out at the bottom of the screen, with a description from its
 * navigation arguments and a close button. The view is inflated in onCreateView after the title
 * bar is turned off, and the window is sized and animated in onStart. show logs and drops any
 * exception from the transaction instead of letting it propagate.
 */
package com.jaltevio.auth.ui.registeremail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.navArgs
import com.jaltevio.auth.R
import logging.AppLog

internal class ValidationDialogFragment : DialogFragment() {

    private val navArgs by navArgs<ValidationDialogArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflateDialogView(inflater, container)
    }

    override fun onStart() {
        super.onStart()
        // super.onStart shows the dialog, so the gravity, size and animations set here apply to a
        // window that is already on screen.
        setupDialogWindow()
        dialog?.window?.setWindowAnimations(R.style.DialogWindowAnimations)
    }

    private fun inflateDialogView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = inflater
        .inflate(R.layout.dialog_notice_centre, container, false)
        .apply {
            bindDescription(this)
            setupCloseButton(this)
        }

    private fun bindDescription(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvDescription).text =
            navArgs.description
    }

    private fun setupCloseButton(view: View) {
        view.findViewById<View>(R.id.btnClose).setOnClickListener {
            closeDialog()
        }
    }

    private fun setupDialogWindow() {
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            val minWidth = resources.getDimensionPixelSize(R.dimen.sso_notice_centre_min_width)
            // A zero min-width dimension means full width: 0 gives MATCH_PARENT, while 320 gives a
            // 320-pixel-wide window; the height always wraps the content.
            setLayout(
                minWidth.takeIf { it != 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun closeDialog() {
        dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // If the fragment manager refuses the transaction, the dialog is simply not shown and the
        // error is only logged.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            AppLog.log("Ignore... better loose the dialog then crash the app [$e]")
        }
    }
}
