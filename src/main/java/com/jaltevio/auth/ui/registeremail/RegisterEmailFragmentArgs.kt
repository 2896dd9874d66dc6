package com.jaltevio.auth.ui.registeremail

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jaltevio.domain.model.auth.SsoEventOrigin

/**
 * The registration destination's argument: where the sign-in was started from, under the key "ssoOrigin" as every
 * destination of the sign-in sheet takes it.
 */
data class RegisterEmailFragmentArgs(val ssoEventOrigin: SsoEventOrigin) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegisterEmailFragmentArgs {
            bundle.classLoader = RegisterEmailFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return RegisterEmailFragmentArgs(requireNotNull(bundle.getParcelable("ssoOrigin")) { "Required argument \"ssoOrigin\" is missing" })
        }
    }
}
