package ump

import javax.inject.Inject

/**
 * Stand-in for the user-messaging-platform consent form, which cannot be loaded here: asking for
 * the form shows nothing.
 */
class UmpNavigation @Inject constructor() {
    fun showConsentForm(force: Boolean) = Unit
}
