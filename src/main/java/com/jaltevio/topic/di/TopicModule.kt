/*
 * A Hilt module for the singleton component. It binds LogTopicAnalyticsRepository wherever
 * TopicAnalyticsRepository is injected, and provides Dispatchers.Main as the
 * MainCoroutineDispatcher.
 */
package com.jaltevio.topic.di

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import qa.LogTopicAnalyticsRepository
import qa.TopicAnalyticsRepository

@Module
@InstallIn(SingletonComponent::class)
abstract class TopicModule {
    @Binds
    abstract fun topicAnalyticsRepository(repository: LogTopicAnalyticsRepository): TopicAnalyticsRepository


    companion object {
        @Provides
        fun mainDispatcher(): MainCoroutineDispatcher = Dispatchers.Main
    }
}
