// BORROWED from the `podcast` part until the branches merge: the manifest's InitializationProvider and
// DependencyGraph.inject name this class. Delete this file once
// src/main/java/com/solrodor/news/initializer/PodcastInitializer.kt is in the build.
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer

class PodcastInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            DependencyGraphInitializer::class.java,
            MigrationsInitializer::class.java
        )
    }

    override fun create(context: Context) {
        DependencyGraph.from(context).inject(this)
    }
}
