package consent

import android.app.Activity

/**
 * Stand-in for the consent-management SDK: there is no consent form to show, so a request ends
 * at once without asking.
 */
object ConsentManager {
    sealed class Callback {
        class Owner(val activity: Activity) : Callback()
    }

    fun requestConsent(activity: Activity, callback: Callback) = Unit
}
