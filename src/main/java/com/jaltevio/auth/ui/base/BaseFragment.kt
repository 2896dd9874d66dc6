package com.jaltevio.auth.ui.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltevio.auth.AppDependencies

/**
 * A sign-in screen of [layoutRes] whose view models come from the sign-in part's factory.
 */
abstract class BaseFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppDependencies.viewModelFactoryResolver.resolve(requireContext())
}
