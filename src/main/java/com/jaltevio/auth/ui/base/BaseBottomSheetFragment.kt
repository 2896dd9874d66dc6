package com.jaltevio.auth.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaltevio.auth.AppDependencies

/**
 * A bottom sheet of [layoutRes] that tells its subclass when it is expanded or collapsed, and whose view models
 * come from the sign-in part's factory.
 */
abstract class BaseBottomSheetFragment(@param:LayoutRes private val layoutRes: Int) : BottomSheetDialogFragment() {

    /** The sheet's content, once its view exists. */
    abstract fun onCreateView(): View

    open fun onSheetCollapsed() = Unit

    open fun onSheetExpanded() = Unit

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppDependencies.viewModelFactoryResolver.resolve(requireContext())

    private val behavior get() = (dialog as? BottomSheetDialog)?.behavior

    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> onSheetExpanded()
                BottomSheetBehavior.STATE_COLLAPSED -> onSheetCollapsed()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false)

    override fun onStart() {
        super.onStart()
        behavior?.addBottomSheetCallback(sheetCallback)
        updateForBackStack(onCreateView())
    }

    override fun onStop() {
        behavior?.removeBottomSheetCallback(sheetCallback)
        super.onStop()
    }

    fun isSheetExpanded() = behavior?.state == BottomSheetBehavior.STATE_EXPANDED

    /** Fits the sheet to the content that [view] now shows, and tells the subclass which state it is in. */
    fun updateForBackStack(view: View) {
        view.requestLayout()
        if (isSheetExpanded()) onSheetExpanded() else onSheetCollapsed()
    }
}
