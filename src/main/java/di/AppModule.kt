/*
 * Hilt bindings in the singleton component. Any unqualified CoroutineDispatcher gets the IO
 * dispatcher, and the advertising-id helper and remote configuration are each shared as one
 * instance. TypefaceProvider is served by the system typeface provider.
 */
package di

import ads.AdvertisingIdHelper
import app.domain.repository.TypefaceProvider
import config.RemoteConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import theme.SystemTypefaceProvider

/**
 * App-wide bindings of the start-up part.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /** The dispatcher for blocking work (disk, network), injected unqualified. */
    @Provides
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Built with no arguments, once per singleton component.
     */
    @Provides
    @Singleton
    fun advertisingIdHelper() = AdvertisingIdHelper()

    @Provides
    @Singleton
    fun remoteConfig() = RemoteConfig()

    /**
     * Unscoped, so each injection gets whatever scope SystemTypefaceProvider itself declares.
     */
    @Provides
    fun typefaceProvider(provider: SystemTypefaceProvider): TypefaceProvider = provider
}
