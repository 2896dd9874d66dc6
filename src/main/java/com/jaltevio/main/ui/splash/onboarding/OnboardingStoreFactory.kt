/*
 * Builds the onboarding store by delegating the whole Store interface to one created by the
 * injected StoreFactory, wired with an OnboardingBootstrapper, the injected executor and a fixed
 * reducer. The reducer maps the only message type to Default, so the state never changes and
 * intents reach the UI only through what the executor publishes.
 */
package com.jaltevio.main.ui.splash.onboarding

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory

class OnboardingStoreFactory(private val storeFactory: StoreFactory, val onboardingExecutor: OnboardingExecutor) {

    fun createStore(): OnboardingStore = object : OnboardingStore, Store<OnboardingStore.OnboardingIntent,
            OnboardingStore.OnboardingState, OnboardingStore.OnboardingLabel> by storeFactory.create(
        name = "OnboardingStore",
        initialState = OnboardingStore.OnboardingState.Default,
        bootstrapper = OnboardingBootstrapper(),
        executorFactory = { onboardingExecutor },
        reducer = StateReducer,
    ) {}

    private object StateReducer : Reducer<OnboardingStore.OnboardingState, OnboardingMessage> {
        override fun OnboardingStore.OnboardingState.reduce(msg: OnboardingMessage): OnboardingStore.OnboardingState {
            return when (msg) {
                OnboardingMessage.DefaultState -> OnboardingStore.OnboardingState.Default
            }
        }
    }
}
