/*
 * Carries the auth sheet's two arguments to and from a Bundle, under the keys "ssoOrigin" and
 * "authEntry".
 */
package com.jaltevio.auth.ui.base

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin

/**
 * The auth sheet's arguments: where the sign-in was started from and the step it opens at.
 */
data class AuthContainerArgs(
    val ssoOrigin: SsoEventOrigin,
    val authEntry: AuthEntry,
) : NavArgs {
    fun toBundle(): Bundle = bundleOf("ssoOrigin" to ssoOrigin, "authEntry" to authEntry)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AuthContainerArgs {
            // Lets getParcelable find this module's classes when the bundle is unparcelled.
            bundle.classLoader = AuthContainerArgs::class.java.classLoader
            // A missing ssoOrigin throws IllegalArgumentException with the message below, while a
            // missing authEntry becomes AuthEntry.Default.
            @Suppress("DEPRECATION")
            return AuthContainerArgs(
                ssoOrigin = requireNotNull(bundle.getParcelable("ssoOrigin")) { "Required argument \"ssoOrigin\" is missing" },
                authEntry = bundle.getParcelable("authEntry") ?: AuthEntry.Default,
            )
        }
    }
}
