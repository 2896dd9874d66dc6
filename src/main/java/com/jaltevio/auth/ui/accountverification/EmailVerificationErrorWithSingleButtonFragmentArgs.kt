/*
 * Rebuilds the four string arguments of the single-button email verification error screen from a
 * navigation Bundle, as a NavArgs data class. fromBundle reads title, text, buttonText and
 * errorType in that order. It throws IllegalArgumentException at the first one that is absent or
 * null, so it never returns a partly filled object.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import androidx.navigation.NavArgs

data class EmailVerificationErrorWithSingleButtonFragmentArgs(
    val title: String,
    val text: String,
    val buttonText: String,
    val errorType: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmailVerificationErrorWithSingleButtonFragmentArgs {
            // The bundle's class loader is set to this class's loader before any read, so
            // unparceling the bundle's contents uses a loader that can see this module's classes.
            bundle.setClassLoader(EmailVerificationErrorWithSingleButtonFragmentArgs::class.java.classLoader)
            val __title : String
            // containsKey separates a missing key from a key stored as null. A missing key takes
            // the else branch with the required-argument error. A null value passes this check,
            // and getString then returns null and triggers the elvis throw.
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
            val __buttonText : String
            if (bundle.containsKey("buttonText")) {
                __buttonText = bundle.getString("buttonText") ?:
                        throw IllegalArgumentException("Argument \"buttonText\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"buttonText\" is missing and does not have an android:defaultValue")
            }
            val __errorType : String
            if (bundle.containsKey("errorType")) {
                __errorType = bundle.getString("errorType") ?:
                        throw IllegalArgumentException("Argument \"errorType\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"errorType\" is missing and does not have an android:defaultValue")
            }
            // The values are passed by position, so their order must stay title, text, buttonText,
            // errorType, matching the primary constructor.
            return EmailVerificationErrorWithSingleButtonFragmentArgs(__title, __text, __buttonText, __errorType)
        }
    }
}
