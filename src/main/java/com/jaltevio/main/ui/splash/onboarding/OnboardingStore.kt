/*
 * Declares the onboarding store contract on MVIKotlin's Store: three intents for finishing
 * onboarding, sign-in and auth completion, a single Default state, and labels that tell the UI to
 * open a login dialog or start the main flow.
 */
package com.jaltevio.main.ui.splash.onboarding

import com.arkivanov.mvikotlin.core.store.Store

interface OnboardingStore : Store<OnboardingStore.OnboardingIntent, OnboardingStore.OnboardingState, OnboardingStore.OnboardingLabel> {

    /**
     * With only one state object, the screen's state never varies and all outcomes reach the UI as
     * labels.
     */
    sealed class OnboardingState {
        data object Default : OnboardingState()
    }

    sealed class OnboardingLabel {
        data object OpenLoginDialog : OnboardingLabel()
        data object StartMainFlow : OnboardingLabel()
    }

    sealed class OnboardingIntent {
        data object FinishOnboarding : OnboardingIntent()
        data object SignInClicked : OnboardingIntent()
        data object OnAuthFinished : OnboardingIntent()
    }
}
