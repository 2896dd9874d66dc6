/*
 * Restores the title, body text and left and right button labels of the two-button email
 * verification error screen from a navigation Bundle. fromBundle checks each key in declaration
 * order and stops with IllegalArgumentException at the first missing or null value. An empty
 * string is accepted as a valid value, because only null is rejected.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import androidx.navigation.NavArgs

data class EmailVerificationErrorWithTwoButtonsFragmentArgs(
    val title: String,
    val text: String,
    val leftButtonText: String,
    val rightButtonText: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmailVerificationErrorWithTwoButtonsFragmentArgs { 
            // The class loader is set before any value is read, so unparceling the bundle resolves
            // classes through this module's loader.
            bundle.setClassLoader(EmailVerificationErrorWithTwoButtonsFragmentArgs::class.java.classLoader)
            val __title : String
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title") ?:
                        throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __text : String
            if (bundle.containsKey("text")) {
                __text = bundle.getString("text") ?:
                        throw IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"text\" is missing and does not have an android:defaultValue")
            }
            val __leftButtonText : String
            // A missing leftButtonText and a leftButtonText stored as null fail with different
            // messages. The missing key fails here, and the null value fails at the elvis throw
            // after getString.
            if (bundle.containsKey("leftButtonText")) {
                __leftButtonText = bundle.getString("leftButtonText") ?:
                        throw IllegalArgumentException("Argument \"leftButtonText\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"leftButtonText\" is missing and does not have an android:defaultValue")
            }
            val __rightButtonText : String
            if (bundle.containsKey("rightButtonText")) {
                __rightButtonText = bundle.getString("rightButtonText") ?:
                        throw IllegalArgumentException("Argument \"rightButtonText\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"rightButtonText\" is missing and does not have an android:defaultValue")
            }
            // The constructor arguments are positional. Swapping leftButtonText and
            // rightButtonText here would swap the button labels without any error.
            return EmailVerificationErrorWithTwoButtonsFragmentArgs(__title, __text, __leftButtonText, __rightButtonText)
        }
    }
}
