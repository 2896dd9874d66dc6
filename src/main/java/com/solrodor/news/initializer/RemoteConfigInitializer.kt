/*
 * Sets up the remote config and then copies its values into Crashlytics custom keys. init runs
 * synchronously in create, after injection. The fetch and the key copy run later in one coroutine
 * on ioContext, so create returns before any fetched value is available.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.RemoteConfig
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RemoteConfigInitializer : Initializer<Unit> {

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var ioContext: CoroutineDispatcher

    override fun create(context: Context) {
        initialize(context)
    }

    override fun dependencies() = listOf(
        TimberInitializer::class.java,
        DependencyGraphInitializer::class.java
    )

    fun initialize(context: Context) {
        DependencyGraph.from(context).inject(this)
        initRemoteConfig(context)
    }

    private fun initRemoteConfig(context: Context) {
        remoteConfig.init(context, false)
        CoroutineScope(ioContext).launch {
            remoteConfig.fetch()
            applyCrashlyticsKeys()
        }
    }

    private fun applyCrashlyticsKeys() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Each key listed by RemoteConfig.customKeys() is sent with its current value from
        // remoteConfig; an empty list sets nothing.
        for (key in RemoteConfig.customKeys()) {
            crashlytics.setCustomKey(key, remoteConfig.getValue(key))
        }
    }
}
