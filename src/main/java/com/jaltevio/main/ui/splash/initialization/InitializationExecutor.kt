/*
 * Runs the splash-screen startup logic of an MVIKotlin store: intents and bootstrap actions come
 * in through the two execute methods and leave as effects for the reducer or as navigation events.
 * Loading runs on ioContext, while every dispatch happens on mainContext. A successful load
 * records in shouldNavigateHome whether home is allowed, and a later CheckReady intent reads that
 * flag to pick home or onboarding.
 */
package com.jaltevio.main.ui.splash.initialization

import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.main.ui.splash.initialization.InitializationContract.InitializationEvent
import com.jaltevio.main.ui.splash.initialization.InitializationContract.InitializationIntent
import com.jaltevio.main.ui.splash.initialization.InitializationContract.InitializationState
import device.DeviceConfig
import flavor.FlavorConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.PublicationType
import model.StartupConfig
import outcome.Failure
import outcome.Success
import app.domain.repository.UserRepository
import user.LoginRepository
import user.UserPrefs

class InitializationExecutor(
    private val deviceConfig: DeviceConfig,
    private val configRepository: UserRepository,
    private val flavorConfig: FlavorConfig,
    private val userPrefs: UserPrefs,
    private val loginRepository: LoginRepository,
    val mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher
) : CoroutineExecutor<InitializationIntent, InitializationAction, InitializationState, InitializationEffect, InitializationEvent>(mainContext) {

    /**
     * Written from the loading coroutine and read by CheckReady; stays false, and so sends users
     * to onboarding, until a load has succeeded.
     */
    @Volatile
    private var shouldNavigateHome = false

    override fun executeAction(action: InitializationAction, getState: () -> InitializationState) {
        when (action) {
            InitializationAction.LoadConfig -> loadConfig()
        }
    }

    override fun executeIntent(intent: InitializationIntent, getState: () -> InitializationState) {
        when (intent) {
            InitializationIntent.Start -> {
                // Only the Start intent shows loading first; the LoadConfig action goes straight
                // to loading.
                dispatch(InitializationEffect.EffectLoading)
                loadConfig()
            }
            InitializationIntent.CheckReady -> {
                if (shouldNavigateHome) {
                    publish(InitializationEvent.NavigateHome)
                } else {
                    publish(InitializationEvent.NavigateToOnboarding)
                }
            }
        }
    }


    private fun loadConfig() {
        scope.launch(ioContext) {
            when (val result = configRepository.deleteAccount()) {
                is Failure -> {
                    // A failed call still counts as success when the repository reports an active
                    // subscription.
                    val hasActiveSubscription = configRepository.hasActiveSubscription()
                    if (hasActiveSubscription) {
                        withContext(mainContext) {
                            dispatchSuccess()
                        }
                    } else {
                        withContext(mainContext) {
                            // Waits 250 ms on the main context before reporting the error.
                            delay(250)
                            dispatch(InitializationEffect.EffectError(result.error))
                        }
                    }
                }
                is Success -> {
                    result.value
                    dispatchSuccess()
                }
            }
        }
    }

    /**
     * True only when the repository is enabled, its publication key equals the NATIONALS key, the
     * prefs flag is not dismissed and no user is logged in.
     */
    private fun isMainReady(): Boolean {
        return configRepository.isEnabled() &&
                configRepository.publicationKey() == PublicationType.NATIONALS.key &&
                !userPrefs.isDismissed() && !loginRepository.isLoggedIn()
    }

    private suspend fun dispatchSuccess() {

        val effectSuccess = StartupConfig(
            isMainReady(),
            flavorConfig.flavorName(),
            configRepository.getUserName(),
            deviceConfig.isTablet()
        )
        // The config is built on the caller's context; only the dispatch moves to mainContext.
        withContext(mainContext) {
            dispatch(InitializationEffect.EffectSuccess(effectSuccess))
        }
        shouldNavigateHome = isMainReady()
    }

}
