// Stand-in for the social networks' sign-in SDKs (Google, Facebook), which can't be had here: no network can sign a
// user in, so each sign-in fails with the error that the sign-in screens show.
package social

import android.app.Activity

object SocialSignIn {
    class UnavailableException(network: String) : Exception("Sign-in with $network is not available")

    @Suppress("UNUSED_PARAMETER")
    fun signIn(activity: Activity, network: String): Nothing = throw UnavailableException(network)
}
