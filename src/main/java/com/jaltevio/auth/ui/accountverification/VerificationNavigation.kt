/*
 * Declares navigation commands for verification screens, with Back as a stateless singleton.
 */
package com.jaltevio.auth.ui.accountverification

sealed class VerificationNavigation {

    object Back : VerificationNavigation()
}
