/*
 * Binds DiscoverRepository to DefaultDiscoverRepository in the singleton component, so injecting
 * the interface yields the default implementation.
 */
package discoverdata

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class DiscoverModule {
    @Binds
    abstract fun discoverRepository(repository: DefaultDiscoverRepository): DiscoverRepository
}
