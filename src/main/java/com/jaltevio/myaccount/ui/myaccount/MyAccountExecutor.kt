package com.jaltevio.myaccount.ui.myaccount

import analytics.Analytics
import analytics.RegistrationAnalytics
import android.content.Intent
import appinfo.AppInfo
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.get
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.runCatching
import com.jaltevio.domain.util.SubscriptionTrigger
import consent.ConsentRepository
import events.ArticleDetailEvent
import events.TextToSpeechHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import links.LinkParser
import login.LoginRepository
import notifications.NotificationRepository
import subscription.SubscriptionRepository
import timber.log.Timber

internal class MyAccountExecutor(
    private val loginRepository: LoginRepository,
    private val appInfo: AppInfo,
    private val notificationsRepository: NotificationRepository,
    private val analytics: Analytics,
    private val analyticsTracker: RegistrationAnalytics,
    private val subscriptionRepository: SubscriptionRepository,
    private val consentRepository: ConsentRepository,
    private val mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
) : CoroutineExecutor<MyAccountStore.Intent, MyAccountAction, MyAccountStore.State, MyAccountMessage, MyAccountStore.Effect>(
    mainContext
) {

    /**
     * Assigned in init through listenForEvents, so it is always set by the time dispose cancels
     * it.
     */
    private lateinit var externalEventsObserverJob: Job

    private val devModeController = DevModeController(appInfo.isDebug)

    /**
     * Runs at construction, before the Start action, so read-aloud events are forwarded even
     * before the login status is loaded.
     */
    init {
        listenForEvents()
    }

    private fun isDevModeActive(): Boolean =
        devModeController.isActive

    private fun areNotificationsEnabled(): Boolean =
        notificationsRepository.isEnabled

    /**
     * Collects for the lifetime of the scope, and every emission dispatches a fresh message. The
     * notification and dev-mode flags are re-read on each emission. A deleted account is reported
     * as Deleted even if it is also verified, because that check comes first. A null or failed
     * result becomes NotLogged.
     */
    private fun checkLoggedInStatus() {
        scope.launch {
            loginRepository.userInfo().collect { result ->
                result.get()?.let { userInfo ->
                    if (userInfo.isDeleted) {
                        dispatch(
                            MyAccountMessage.Deleted(
                                ScreenState(
                                    appInfo = appInfo,
                                    areNotificationsEnabled = areNotificationsEnabled(),
                                    isDevModeEnabled = isDevModeActive(),
                                    isDeleted = true
                                )
                            )
                        )
                    } else if (userInfo.isVerified) {
                        dispatch(
                            MyAccountMessage.Logged(
                                userInfo, ScreenState(
                                    appInfo = appInfo,
                                    areNotificationsEnabled = areNotificationsEnabled(),
                                    isDevModeEnabled = isDevModeActive(),
                                )
                            )
                        )
                    } else {
                        dispatch(
                            MyAccountMessage.Unverified(
                                userInfo, ScreenState(
                                    appInfo = appInfo,
                                    areNotificationsEnabled = areNotificationsEnabled(),
                                    isDevModeEnabled = isDevModeActive(),
                                )
                            )
                        )
                    }
                } ?: run {
                    dispatch(
                        MyAccountMessage.NotLogged(
                            ScreenState(
                                appInfo = appInfo,
                                areNotificationsEnabled = areNotificationsEnabled(),
                                isDevModeEnabled = isDevModeActive()
                            )
                        )
                    )
                }
            }
        }
    }

    private fun createShareIntent(shareText: String): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        intent.type = "text/plain"
        return intent
    }

    /**
     * Both calls only launch coroutines, so Start returns at once.
     */
    override fun executeAction(
        action: MyAccountAction,
        getState: () -> MyAccountStore.State,
    ) = when (action) {
        is MyAccountAction.Start -> {
            checkLoggedInStatus()
            bindDevModeObserver()
        }
    }

    override fun executeIntent(intent: MyAccountStore.Intent, getState: () -> MyAccountStore.State) {
        when (intent) {
            MyAccountStore.Intent.Load -> {
                // logoutUser only launches the logout. NotLogged is dispatched below without
                // waiting for it to finish.
                logoutUser()
                val screenState = ScreenState(
                    appInfo = appInfo,
                    areNotificationsEnabled = areNotificationsEnabled(),
                    isDevModeEnabled = isDevModeActive()
                )
                dispatch(MyAccountMessage.NotLogged(screenState))
            }

            MyAccountStore.Intent.SupportClicked -> {
                // The effect is published before the analytics call is queued, and that call runs
                // on ioContext, so tracking never delays navigation.
                publish(MyAccountStore.Effect.OpenSupport)
                onSupportClicked()
            }

            MyAccountStore.Intent.VerifyAccountClicked -> {
                // Valid only while the state is Show with an UnVerified auth state. Any other
                // state makes this cast throw ClassCastException.
                val userInfo =
                    (getState() as MyAccountStore.State.Show).authState as MyAccountStore.State.AuthState.UnVerified
                publish(MyAccountStore.Effect.OpenVerification(userInfo.userInfo.email))
                onLinkedAccountClicked()
            }

            is MyAccountStore.Intent.ItemClicked -> {
                val item = LinkParser.parse(intent.item, analytics)
                publish(MyAccountStore.Effect.OpenItem(item))
                onSettingsClicked()
            }

            MyAccountStore.Intent.PrivacyClicked -> {
                publish(MyAccountStore.Effect.OpenPrivacy)
                onPrivacyClicked()
            }

            MyAccountStore.Intent.TermsClicked -> {
                publish(MyAccountStore.Effect.OpenTerms)
                onTermsClicked()
            }

            MyAccountStore.Intent.Dismiss -> {
                publish(MyAccountStore.Effect.Dismiss)
            }

            MyAccountStore.Intent.Back -> {
                publish(MyAccountStore.Effect.Back)
            }

            MyAccountStore.Intent.RefreshClicked -> {
                publish(MyAccountStore.Effect.Refresh)
                onRefreshRequested()
            }

            MyAccountStore.Intent.AccountActionClicked -> {
                // Consent is read at click time, so a consent change made elsewhere takes effect
                // on the next click.
                if (consentRepository.isConsentGiven())
                    publish(MyAccountStore.Effect.AccountActionWithConsent)
                else
                    publish(MyAccountStore.Effect.AccountActionWithoutConsent)
                onAccountActionClicked()
            }

            MyAccountStore.Intent.DeleteClicked -> {
                publish(MyAccountStore.Effect.DeleteConfirmation)
                onDeleteClicked()
            }

            is MyAccountStore.Intent.ShareClicked -> {
                val intent = createShareIntent(intent.text)
                publish(MyAccountStore.Effect.ShareSheet(intent))
                onShareClicked()
            }

            MyAccountStore.Intent.RateAppClicked -> {
                publish(MyAccountStore.Effect.OpenRateApp)
                onRateAppClicked()
            }

            MyAccountStore.Intent.HelpClicked -> {
                publish(MyAccountStore.Effect.OpenHelp)
                onHelpClicked()
            }

            is MyAccountStore.Intent.TrackingToggled -> {
                // The info effect is shown only when tracking is turned on without the
                // notification permission. The setting is saved in both cases.
                if (intent.enabled && !notificationsRepository.isPermissionGranted) {
                    publish(MyAccountStore.Effect.ShowTrackingInfo)
                }
                // Saved on ioContext, so the store may already show the new value before the
                // repository holds it.
                setTrackingEnabled(intent.enabled)
                (getState() as MyAccountStore.State.Show).updateTrackingEnabled(intent.enabled)
            }

            MyAccountStore.Intent.RefreshRetried -> {
                publish(MyAccountStore.Effect.Refresh)
                onRefreshRequested()
            }

            // Taps only feed the controller. Any resulting ShowVersion comes from the collector in
            // bindDevModeObserver.
            MyAccountStore.Intent.VersionClicked ->
                onVersionClicked()

            is MyAccountStore.Intent.AppVersionRequested -> {
                (getState() as MyAccountStore.State.Show).emit(
                    MyAccountStore.State.Event.VersionLoaded(appInfo.version())
                )
            }

            MyAccountStore.Intent.NotificationsRequested -> {
                // Reads the current value on each request, not a cached one.
                publish(MyAccountStore.Effect.NotificationsChanged(areNotificationsEnabled()))
            }

            MyAccountStore.Intent.Logout -> logoutUser()

            is MyAccountStore.Intent.SubscriptionClicked ->
                onSubscriptionTrigger(intent.trigger)

            MyAccountStore.Intent.SubscriptionRequested -> {
                scope.launch {
                    // A failure is only logged. No effect is published, so the screen gets no
                    // feedback.
                    runCatching {
                        subscriptionRepository.getSubscriptionUrl()
                    }.onSuccess {
                        publish(MyAccountStore.Effect.OpenUri(it))
                    }.onFailure {
                        Timber.e(it)
                    }
                }
            }
        }
    }

    private fun onVersionClicked() {
        scope.launch {
            devModeController.onVersionTapped()
        }
    }

    private fun bindDevModeObserver() {
        scope.launch {
            // ShowVersion is published on every true emission, and a false emission publishes
            // nothing.
            devModeController.enabledFlow().collect { isDevModeEnabled ->
                if (isDevModeEnabled) {
                    publish(MyAccountStore.Effect.ShowVersion(appInfo.version()))
                }
            }
        }
    }

    private fun onSubscriptionTrigger(trigger: SubscriptionTrigger) {
        publish(MyAccountStore.Effect.SubscriptionTriggered(trigger))
    }

    /**
     * Fire-and-forget on ioContext inside the executor scope, so pending work is cancelled along
     * with the scope. Callers never learn whether the action failed.
     */
    private fun runAsync(action: () -> Unit) {
        scope.launch(ioContext) {
            action()
        }
    }

    private fun setTrackingEnabled(enabled: Boolean) {
        runAsync {
            // The setting is written before the toggle is tracked, in the same coroutine.
            notificationsRepository.setEnabled(enabled)
            analytics.trackTrackingToggled()
        }
    }

    private fun onHelpClicked() =
        runAsync {
            analytics.trackHelpClicked()
        }

    private fun onSupportClicked() =
        runAsync {
            analytics.trackSupportClicked()
        }

    private fun onSettingsClicked() =
        runAsync {
            analytics.trackSettingsClicked()
        }

    private fun onPrivacyClicked() =
        runAsync {
            analytics.trackPrivacyClicked()
        }

    private fun onTermsClicked() =
        runAsync {
            analytics.trackTermsClicked()
        }

    private fun onLinkedAccountClicked() =
        runAsync {
            analytics.trackLinkedAccountClicked()
        }

    private fun onRefreshRequested() =
        runAsync {
            analytics.trackRefreshRequested()
        }

    private fun onAccountActionClicked() =
        runAsync {
            analytics.trackAccountActionClicked()
        }

    private fun onDeleteClicked() =
        runAsync {
            analytics.trackDeleteClicked()
        }

    private fun onShareClicked() =
        runAsync {
            analytics.trackShareClicked()
        }

    private fun onRateAppClicked() =
        runAsync {
            analytics.trackRateApp()
        }

    private fun logoutUser() {
        // Launched on the main dispatcher. The logout event below is tracked immediately, before
        // the logout has completed.
        scope.launch {
            loginRepository.logout()
        }
        analyticsTracker.trackLogout()
    }

    // Forwards only read-aloud events from the shared event stream.
    private fun listenForEvents() {
        externalEventsObserverJob = scope.launch {
            // Only ReadAloud events lead to an effect. Every other event from the shared stream is
            // dropped.
            TextToSpeechHandler.events()
                .filter { it is ArticleDetailEvent.ReadAloud }
                .collect {
                    publish(MyAccountStore.Effect.TextToSpeechRequested)
                }
        }
    }

    override fun dispose() {
        // Cancelled explicitly before the base executor is disposed.
        externalEventsObserverJob.cancel()
        super.dispose()
    }
}
