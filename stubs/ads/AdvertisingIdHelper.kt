// Stand-in for the app's Google Play services advertising-id helper (AdvertisingIdClient), which
// cannot be had here: there is no advertising id to load, so adverts are requested without one.
package ads

import android.content.Context

class AdvertisingIdHelper {

    fun load(context: Context) = Unit
}
