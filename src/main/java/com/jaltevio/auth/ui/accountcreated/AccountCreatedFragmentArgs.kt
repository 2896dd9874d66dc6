/*
 * Reads the account-created destination's navigation arguments out of a Bundle, in the style of
 * Navigation Safe Args. Both keys are required and non-null. fromBundle checks ssoOrigin first,
 * then email, and throws IllegalArgumentException for the first one that is absent or maps to
 * null.
 */
package com.jaltevio.auth.ui.accountcreated

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jaltevio.domain.model.auth.SsoEventOrigin
import java.io.Serializable

data class AccountCreatedFragmentArgs(
    val ssoOrigin: SsoEventOrigin,
    val email: String
) : NavArgs {

    @Suppress("ktlint:standard:function-naming")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountCreatedFragmentArgs {

            // Sets the class loader so a Parcelable or Serializable ssoOrigin can be unmarshalled
            // with this module's classes.
            bundle.classLoader = AccountCreatedFragmentArgs::class.java.classLoader
            val __ssoOrigin: SsoEventOrigin?
            if (bundle.containsKey("ssoOrigin")) {
                // Checks the declared type, not the stored value. If SsoEventOrigin were neither
                // Parcelable nor Serializable it could not be read here, so
                // UnsupportedOperationException is thrown.
                if (Parcelable::class.java.isAssignableFrom(SsoEventOrigin::class.java) || Serializable::class.java.isAssignableFrom(
                        SsoEventOrigin::class.java
                    )
                ) {
                    __ssoOrigin = bundle.get("ssoOrigin") as SsoEventOrigin?
                    if (__ssoOrigin == null) {
                        throw IllegalArgumentException("Argument \"ssoOrigin\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(SsoEventOrigin::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ssoOrigin\" is missing and does not have an android:defaultValue")
            }
            val __email: String?
            if (bundle.containsKey("email")) {
                // getString returns null both for an explicit null and for a non-String value
                // under this key, and the check below rejects either case.
                __email = bundle.getString("email")
                if (__email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            return AccountCreatedFragmentArgs(__ssoOrigin, __email)
        }
    }
}
