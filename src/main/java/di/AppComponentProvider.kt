package di

import android.content.Context
import com.solrodor.news.initializer.MigrationsInitializer
import com.solrodor.news.initializer.PodcastInitializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Borrowed from `start` (owner): only the injections the podcast part needs.
 */
object AppComponentProvider {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppComponent {
        fun inject(initializer: MigrationsInitializer)

        fun inject(initializer: PodcastInitializer)
    }

    fun component(context: Context): AppComponent =
        EntryPointAccessors.fromApplication(context, AppComponent::class.java)
}
