/*
 * Exposes one entry point that forwards directly to SdkInitializer.initialize.
 */
package app.sdk

import app.startup.SdkInitializer

object SdkWarmup {

    fun initialize() {
        SdkInitializer.initialize()
    }

}
