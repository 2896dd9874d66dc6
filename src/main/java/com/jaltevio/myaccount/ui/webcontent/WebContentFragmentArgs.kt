/*
 * Reads the screen's navigation argument from a Bundle and uses TERMS_AND_CONDITIONS when the
 * argument is absent.
 */
package com.jaltevio.myaccount.ui.webcontent

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jaltevio.navigation.model.WebContentType
import java.io.Serializable

data class WebContentFragmentArgs(
  val webContentType: WebContentType = WebContentType.TERMS_AND_CONDITIONS
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebContentFragmentArgs {
      var __webContentType: WebContentType?
      bundle.setClassLoader(WebContentFragmentArgs::class.java.getClassLoader())
      if (bundle.containsKey("webContentType")) {
        // A type that is neither Parcelable nor Serializable makes the read throw
        // UnsupportedOperationException. Enums pass this check because they are Serializable.
        if (Parcelable::class.java.isAssignableFrom(WebContentType::class.java)
            || Serializable::class.java.isAssignableFrom(WebContentType::class.java)
        ) {
          __webContentType = bundle.get("webContentType") as WebContentType?
        } else {
          throw UnsupportedOperationException(WebContentType::class.java.getName()
              + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present with a null value is an error, unlike a missing key, which falls
        // back to the default.
        if (__webContentType == null) {
          throw IllegalArgumentException("Argument \"webContentType\" is marked as non-null but was passed a null value.")
        }
      } else {
        __webContentType = WebContentType.TERMS_AND_CONDITIONS
      }
      return WebContentFragmentArgs(__webContentType)
    }
  }
}
