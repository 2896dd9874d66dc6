/*
 * Models verification progress: Idle before any result, then Finished as either Success or Failure
 * carrying the AuthException.
 */
package com.jaltevio.auth.ui.accountverification

import com.jaltevio.domain.model.auth.AuthException

sealed class VerificationState {

    object Idle : VerificationState()


    sealed class Finished : VerificationState() {
        object Success : Finished()
        data class Failure(val authException: AuthException) : Finished()
    }
}
