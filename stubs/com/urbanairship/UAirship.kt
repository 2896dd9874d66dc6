// Stand-in for the push notification SDK (Airship), which cannot be had here: taking off sets nothing
// up and no push messages arrive.
package com.urbanairship

import android.app.Application

class UAirship private constructor() {

    companion object {
        @JvmStatic
        fun takeOff(application: Application) = Unit
    }
}
