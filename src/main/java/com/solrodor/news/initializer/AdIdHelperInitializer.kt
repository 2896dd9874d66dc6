/*
 * Starts loading the advertising ID helper in the background once the dependency graph and logging
 * initializers have run.
 */
package com.solrodor.news.initializer

import ads.AdvertisingIdHelper
import android.content.Context
import androidx.startup.Initializer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdIdHelperInitializer : Initializer<AdvertisingIdHelper> {

    @Inject
    lateinit var advertisingIdHelper: AdvertisingIdHelper

    @Inject
    lateinit var ioContext: CoroutineDispatcher

    override fun create(context: Context): AdvertisingIdHelper {
        DependencyGraph.from(context).inject(this)
        // The load is launched on ioContext and not awaited, so create returns the helper, which
        // AppInitializer caches, before the load finishes.
        CoroutineScope(ioContext).launch {
            advertisingIdHelper.load(context)
        }
        return advertisingIdHelper
    }

    override fun dependencies() =
        listOf(DependencyGraphInitializer::class.java, TimberInitializer::class.java)
}
