/*
 * Lists the three onboarding events: auth finished, sign-in clicked and finish onboarding.
 */
package com.jaltevio.main.ui.splash.onboarding

sealed class OnboardingEvent {
    data object OnAuthFinished : OnboardingEvent()
    data object SignInClicked : OnboardingEvent()
    data object FinishOnboarding : OnboardingEvent()
}
