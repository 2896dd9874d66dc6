package dialog

import android.app.Activity
import consent.ConsentManager

/**
 * The prompt a screen asks for on opening: the consent form, for the activity that shows it.
 */
object DialogHelper {
    sealed class Request {
        class FromActivity(val activity: Activity) : Request()
    }

    fun show(activity: Activity, request: Request.FromActivity) =
        ConsentManager.requestConsent(activity, ConsentManager.Callback.Owner(request.activity))
}
