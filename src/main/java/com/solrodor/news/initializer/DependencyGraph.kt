package com.solrodor.news.initializer

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * The app's Hilt singleton component, as the startup initializers reach it: androidx.startup creates
 * them itself, so each fills its @Inject fields through one of these inject methods.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DependencyGraph {

    fun inject(initializer: AdIdHelperInitializer)

    fun inject(initializer: MediaInitializer)

    fun inject(initializer: RemoteConfigInitializer)

    fun inject(initializer: ShortcutsInitializer)

    fun inject(initializer: DatabaseResetterInitializer)

    fun inject(initializer: MigrationsInitializer)

    fun inject(initializer: PodcastInitializer)

    companion object {

        /**
         * The component is created with the Application (Hilt_MirrorApp), so this only looks it up.
         */
        fun from(context: Context): DependencyGraph =
            EntryPointAccessors.fromApplication(context, DependencyGraph::class.java)
    }
}
