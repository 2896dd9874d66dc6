/*
 * Reads the email-login screen's two navigation arguments from a Bundle. Both are required: a
 * missing key, or a null ssoOrigin, ends in IllegalArgumentException rather than a default value.
 */
package com.jaltevio.auth.ui.loginemail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jaltevio.domain.model.auth.SsoEventOrigin
import java.io.Serializable

data class LoginEmailFragmentArgs(
    val ssoOrigin: SsoEventOrigin,
    val displayBackButton: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginEmailFragmentArgs {
            // The class loader is set so a Parcelable or Serializable SsoEventOrigin can be
            // unmarshalled with this module's classes.
            bundle.classLoader = LoginEmailFragmentArgs::class.java.classLoader
            val __ssoOrigin: SsoEventOrigin?
            if (bundle.containsKey("ssoOrigin")) {
                // Checks that SsoEventOrigin is a type a Bundle can hold at all. Otherwise it
                // throws UnsupportedOperationException before any cast is tried.
                if (Parcelable::class.java.isAssignableFrom(
                        SsoEventOrigin::class.java,
                    ) ||
                    Serializable::class.java.isAssignableFrom(SsoEventOrigin::class.java)
                ) {
                    __ssoOrigin = bundle.get("ssoOrigin") as SsoEventOrigin?
                } else {
                    throw UnsupportedOperationException(
                        SsoEventOrigin::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.",
                    )
                }
                if (__ssoOrigin == null) {
                    throw IllegalArgumentException("Argument \"ssoOrigin\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ssoOrigin\" is missing and does not have an android:defaultValue")
            }
            return LoginEmailFragmentArgs(
                ssoOrigin = __ssoOrigin,
                displayBackButton =
                    if (bundle.containsKey("displayBackButton")) {
                        // Reached only after containsKey, because getBoolean returns false for a
                        // missing key and would hide its absence.
                        bundle.getBoolean("displayBackButton")
                    } else {
                        throw IllegalArgumentException(
                            "Required argument \"displayBackButton\" is missing and does not have an android:defaultValue",
                        )
                    },
            )
        }
    }
}
