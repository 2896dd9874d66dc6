package com.jaltevio.myaccount.ui.myaccount

import android.content.Intent
import appinfo.AppInfo
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.get
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.runCatching
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.myaccount.ui.myaccount.DevMode as DevModeController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import login.LoginRepository
import notification.NotificationRepository
import subscription.SubscriptionRepository
import timber.log.Timber

internal class MyAccountExecutor(
    private val loginRepository: LoginRepository,
    private val appInfo: AppInfo,
    private val notificationsRepository: NotificationRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val mainContext: CoroutineDispatcher,
) : CoroutineExecutor<MyAccountStore.Intent, MyAccountAction, MyAccountStore.State, MyAccountMessage, MyAccountStore.Effect>(
    mainContext
) {

    /**
     * The collection of the user info, restarted whenever the account is to be read again.
     */
    private var userInfoJob: Job? = null

    private val devModeController = DevModeController(appInfo.isDebug)

    private fun isDevModeActive(): Boolean =
        devModeController.isDevMode()

    private fun areNotificationsEnabled(): Boolean =
        notificationsRepository.isEnabled

    /**
     * Collects for the lifetime of the scope, and every emission dispatches a fresh message. The
     * notification and dev-mode flags are re-read on each emission, and a new call restarts the
     * collection so that they are read again. A deleted account is reported as Deleted even if it
     * is also verified, because that check comes first. A null or failed result becomes NotLogged.
     */
    private fun checkLoggedInStatus() {
        userInfoJob?.cancel()
        userInfoJob = scope.launch {
            loginRepository.userInfo().collect { result ->
                result.get()?.let { userInfo ->
                    if (userInfo.isDeleted) {
                        dispatch(
                            MyAccountMessage.Deleted(
                                ScreenState(
                                    appInfo = appInfo,
                                    isNotificationEnabled = areNotificationsEnabled(),
                                    isDevModeEnabled = isDevModeActive(),
                                    accountDeleted = true
                                )
                            )
                        )
                    } else if (userInfo.isVerified) {
                        dispatch(
                            MyAccountMessage.Logged(
                                userInfo, ScreenState(
                                    appInfo = appInfo,
                                    isNotificationEnabled = areNotificationsEnabled(),
                                    isDevModeEnabled = isDevModeActive(),
                                )
                            )
                        )
                    } else {
                        dispatch(
                            MyAccountMessage.Unverified(
                                userInfo, ScreenState(
                                    appInfo = appInfo,
                                    isNotificationEnabled = areNotificationsEnabled(),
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
                                isNotificationEnabled = areNotificationsEnabled(),
                                isDevModeEnabled = isDevModeActive()
                            )
                        )
                    )
                }
                // The premium texts depend on whether the user is signed in.
                publish(MyAccountStore.Effect.RefreshPremiumSection)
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
     * Both calls only launch coroutines, so Init returns at once.
     */
    override fun executeAction(
        action: MyAccountAction,
    ) = when (action) {
        is MyAccountAction.Init -> {
            checkLoggedInStatus()
            bindDevModeObserver()
        }
    }

    override fun executeIntent(intent: MyAccountStore.Intent) {
        when (intent) {
            MyAccountStore.Intent.ClearUserData -> {
                // logoutUser only launches the logout. NotLogged is dispatched below without
                // waiting for it to finish.
                logoutUser()
                val screenState = ScreenState(
                    appInfo = appInfo,
                    isNotificationEnabled = areNotificationsEnabled(),
                    isDevModeEnabled = isDevModeActive()
                )
                dispatch(MyAccountMessage.NotLogged(screenState))
            }

            // Re-reads the user info, which dispatches the account again.
            MyAccountStore.Intent.RefreshAccount ->
                checkLoggedInStatus()

            MyAccountStore.Intent.OpenLoginOrRegister ->
                publish(MyAccountStore.Effect.NavigateToLogin)

            MyAccountStore.Intent.AlreadyPremiumUser ->
                publish(MyAccountStore.Effect.NavigateToShareLogin)

            MyAccountStore.Intent.OpenMyDetails ->
                publish(MyAccountStore.Effect.NavigateToMyDetails)

            // The privacy choices are the US privacy consent's.
            MyAccountStore.Intent.OpenMyPrivacy ->
                publish(MyAccountStore.Effect.NavigateToPrivacySettings)

            MyAccountStore.Intent.OpenPrivacyPolicy ->
                publish(MyAccountStore.Effect.OpenPrivacyPolicy)

            MyAccountStore.Intent.OpenTermsConditions ->
                publish(MyAccountStore.Effect.OpenTermsConditions)

            MyAccountStore.Intent.OpenAiNotice ->
                publish(MyAccountStore.Effect.OpenAiNotice)

            is MyAccountStore.Intent.OpenDarkModeDialog ->
                publish(MyAccountStore.Effect.ShowDarkModeDialog(intent.themePrefs))

            MyAccountStore.Intent.OpenFeedback ->
                publish(MyAccountStore.Effect.NavigateToFeedback)

            MyAccountStore.Intent.OpenDevOptions ->
                publish(MyAccountStore.Effect.NavigateToDevOptions)

            is MyAccountStore.Intent.OpenShareApp -> {
                val intent = createShareIntent(intent.text)
                publish(MyAccountStore.Effect.StartActivity(intent))
            }

            is MyAccountStore.Intent.SetNotificationsEnabled -> {
                // The permission is asked for only when notifications are turned on without it.
                // The setting is saved in both cases, then the account is read again so that the
                // state holds the new value.
                if (intent.enabled && !notificationsRepository.isPermissionGranted) {
                    publish(MyAccountStore.Effect.RequestNotificationPermission)
                }
                notificationsRepository.setEnabled(intent.enabled)
                checkLoggedInStatus()
            }

            // Taps only feed the controller. Any resulting ShowApiEndpoint comes from the collector
            // in bindDevModeObserver.
            MyAccountStore.Intent.VersionClicked ->
                onVersionClicked()

            // The controller is already on; reading the account again puts dev mode in the state.
            is MyAccountStore.Intent.SetDevModeEnabled ->
                checkLoggedInStatus()

            MyAccountStore.Intent.CheckNotificationStatus -> {
                // Reads the current value on each request, not a cached one.
                publish(MyAccountStore.Effect.SetNotificationsChecked(areNotificationsEnabled()))
            }

            MyAccountStore.Intent.Logout,
            MyAccountStore.Intent.LogoutFromDeletedState -> logoutUser()

            is MyAccountStore.Intent.OpenSubscription ->
                onSubscriptionTrigger(intent.trigger)

            MyAccountStore.Intent.OpenManage -> {
                scope.launch {
                    // A failure is only logged. No effect is published, so the screen gets no
                    // feedback.
                    runCatching {
                        subscriptionRepository.getSubscriptionUrl()
                    }.onSuccess {
                        publish(MyAccountStore.Effect.OpenManagementUri(it))
                    }.onFailure {
                        Timber.e(it)
                    }
                }
            }

            // No screen of this build answers these.
            MyAccountStore.Intent.OpenAlreadyVerifiedAccount,
            MyAccountStore.Intent.OpenMoreInfo,
            MyAccountStore.Intent.OpenDeletedAccount -> Unit
        }
    }

    private fun onVersionClicked() {
        scope.launch {
            devModeController.onVersionClicked()
        }
    }

    private fun bindDevModeObserver() {
        scope.launch {
            // ShowApiEndpoint is published on every true emission, and a false emission publishes
            // nothing.
            devModeController.enabled.collect { isDevModeEnabled ->
                if (isDevModeEnabled) {
                    publish(MyAccountStore.Effect.ShowApiEndpoint(appInfo.apiEndpoint))
                }
            }
        }
    }

    private fun onSubscriptionTrigger(trigger: SubscriptionTrigger) {
        publish(MyAccountStore.Effect.NavigateToSubscription(trigger))
    }

    private fun logoutUser() {
        // Launched on the main dispatcher.
        scope.launch {
            loginRepository.logout()
        }
    }
}
