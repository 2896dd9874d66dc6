package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import timber.log.Timber

/**
 * Plants Timber's debug tree, which AppLog and ErrorLogger write through.
 */
class TimberInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        Timber.plant(Timber.DebugTree())
    }

    override fun dependencies() = emptyList<Class<Initializer<*>>>()
}
