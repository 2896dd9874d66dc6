/*
 * Provides the web-content executor in the view-model component, with ConfigRepository and the
 * main dispatcher as its coroutine context.
 */
package com.jaltevio.myaccount.ui.webcontent

import config.ConfigRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(ViewModelComponent::class)
internal object WebContentModule {
    @Provides
    fun webContentExecutor(configRepository: ConfigRepository): WebContentExecutor =
        WebContentExecutor(configRepository, Dispatchers.Main)
}
