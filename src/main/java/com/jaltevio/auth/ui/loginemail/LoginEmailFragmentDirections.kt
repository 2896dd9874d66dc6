/*
 * Builds the navigation action to the forgot-password screen. It carries the typed email and the
 * back-button flag in a Bundle under the keys "email" and "displayBackButton". Equality and
 * hashing cover both fields, so two actions with the same values compare equal.
 */
package com.jaltevio.auth.ui.loginemail

import android.os.Bundle
import androidx.navigation.NavDirections
import resources.R

class LoginEmailFragmentDirections {
  private class ActionForgotPassword (email: String, displayBackButton: Boolean) : NavDirections {
    private val email: String

    private val displayBackButton: Boolean

    public override val actionId: Int = R.id.actionForgotPassword

    init {
      this.email = email
      this.displayBackButton = displayBackButton
    }

    /**
     * A new Bundle is built on every read, so callers never share or mutate a stored one.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this.email)
        result.putBoolean("displayBackButton", this.displayBackButton)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
          return true
      }
      if (other == null || this::class != other::class) {
          return false
      }
      val that_ = other as ActionForgotPassword

      if (this.email != that_.email) {
          return false
      }
      if (this.displayBackButton != that_.displayBackButton) {
          return false
      }

      return true
    }

    /**
     * Combines both fields compared in equals: the email's hash times 31, plus the flag's hash.
     * This keeps equal actions with equal hashes.
     */
    override fun hashCode(): Int = this.email.hashCode() * 31 + this.displayBackButton.hashCode()

    override fun toString(): String =
      "ActionForgotPassword(" +
          "email=" +
          this.email +
          ", " +
          "displayBackButton=" +
          this.displayBackButton +
          ")"
  }

  companion object {
    /**
     * The only way to get the action. Callers see it only as NavDirections, because the
     * implementing class is private.
     */
    fun actionForgotPassword(email: String, displayBackButton: Boolean): NavDirections =
        ActionForgotPassword(email, displayBackButton)
  }
}
