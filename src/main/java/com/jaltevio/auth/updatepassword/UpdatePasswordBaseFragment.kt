package com.jaltevio.auth.updatepassword

import android.content.Context
import androidx.annotation.LayoutRes
import com.jaltevio.auth.ui.base.BaseFragment
import nav.AuthNavigation

/**
 * The update-password screen's base, in the place of its injecting one: it hands the screen its navigation, and its
 * view models come from the sign-in part's factory.
 */
internal abstract class UpdatePasswordBaseFragment(@LayoutRes layoutRes: Int) : BaseFragment(layoutRes) {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this as UpdatePasswordFragment).navigation = AuthNavigation()
    }
}
