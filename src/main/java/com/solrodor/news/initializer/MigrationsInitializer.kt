/*
 * Runs podcast migrations at startup once the dependency graph initializer has run, injecting
 * PodcastMigrations, calling migrate() and returning that same instance as the initializer's
 * result.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import javax.inject.Inject
import migrations.PodcastMigrations

class MigrationsInitializer : Initializer<PodcastMigrations> {

    @Inject
    lateinit var migrationPodcasts: PodcastMigrations

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(DependencyGraphInitializer::class.java)
    }

    override fun create(context: Context): PodcastMigrations {
        DependencyGraph.from(context).inject(this)

        return migrationPodcasts
            .apply { migrate() }
    }
}
