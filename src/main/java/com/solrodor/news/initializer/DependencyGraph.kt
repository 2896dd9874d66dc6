package com.solrodor.news.initializer

import android.content.Context
import di.AppComponentProvider

/**
 * Borrowed from `start` (owner): the app graph, as DependencyGraphInitializer builds it.
 */
object DependencyGraph {
    fun from(context: Context) = AppComponentProvider.component(context)
}
