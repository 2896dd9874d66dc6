/*
 * Has no dependencies, so androidx.startup can run it first; it calls DependencyGraph.from before
 * the other initializers inject from it.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer

class DependencyGraphInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        initDependencyGraph(context)
    }

    override fun dependencies() = emptyList<Class<Initializer<*>>>()

    fun initDependencyGraph(context: Context) {
        DependencyGraph.from(context = context)
    }
}
