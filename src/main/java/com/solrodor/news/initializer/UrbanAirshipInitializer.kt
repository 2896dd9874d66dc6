/*
 * App Startup runs this after TimberInitializer and passes the application context to the SDK's
 * takeOff.
 */
package com.solrodor.news.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.urbanairship.UAirship

/**
 * Starts the push notification SDK.
 */
class UrbanAirshipInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        UAirship.takeOff(context.applicationContext as Application)
    }

    override fun dependencies() = listOf(TimberInitializer::class.java)
}
