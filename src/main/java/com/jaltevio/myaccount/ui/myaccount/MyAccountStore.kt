/*
 * Declares the account screen's MVIKotlin store contract: the intents it accepts, the state it
 * renders and the one-off effects it emits, with no executor or reducer here. State starts as
 * Initial and, once loaded, holds the account case, the notification switch, the app version and
 * whether developer mode is shown. Android's Intent is imported under another name because the
 * nested Intent class would shadow it inside the interface.
 */
package com.jaltevio.myaccount.ui.myaccount

import android.content.Intent as AndroidIntent
import android.net.Uri
import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.domain.util.SubscriptionTrigger
import theme.ThemePrefs

/**
 * The account screen's store: intents are the view's [Event]s, the state is what the fragment
 * renders and effects are the one-off actions it performs.
 */
interface MyAccountStore : Store<MyAccountStore.Intent, MyAccountStore.State, MyAccountStore.Effect> {

    /**
     * Some intents carry the view's data with them, such as the share text, the switch value, the
     * theme preferences or the subscription trigger; the rest are bare objects.
     */
    sealed class Intent {
        data object OpenAlreadyVerifiedAccount : Intent()
        data object OpenMoreInfo : Intent()
        data class OpenDarkModeDialog(val themePrefs: ThemePrefs) : Intent()
        data object OpenDevOptions : Intent()
        data object OpenFeedback : Intent()
        data object OpenLoginOrRegister : Intent()
        data object AlreadyPremiumUser : Intent()
        data object OpenManage : Intent()
        data object OpenMyDetails : Intent()
        data object OpenMyPrivacy : Intent()
        data object OpenPrivacyPolicy : Intent()
        data class OpenShareApp(val text: String) : Intent()
        data object OpenTermsConditions : Intent()
        data object OpenAiNotice : Intent()
        data class SetNotificationsEnabled(val enabled: Boolean) : Intent()
        data class OpenSubscription(val trigger: SubscriptionTrigger) : Intent()
        data object Logout : Intent()
        data object VersionClicked : Intent()
        data class SetDevModeEnabled(val apiEndPoint: String) : Intent()
        data object CheckNotificationStatus : Intent()
        data object ClearUserData : Intent()
        data object OpenDeletedAccount : Intent()
        data object LogoutFromDeletedState : Intent()
        data object RefreshAccount : Intent()
    }

    /**
     * Initial has no fields, so a renderer can tell "not yet loaded" from any Loaded value,
     * including one whose account is Unknown.
     */
    sealed class State {
        data object Initial : State()

        data class Loaded(
            val account: Account,
            val notificationsEnabled: Boolean,
            val appVersion: String,
            val devMode: DevMode,
        ) : State()

        /**
         * Of the four account cases only LoggedIn carries a user, so code that needs UserInfo must
         * match LoggedIn first.
         */
        sealed class Account {
            data class LoggedIn(val userInfo: UserInfo) : Account()
            data object LoggedOut : Account()
            data object Deleted : Account()
            data object Unknown : Account()
        }

        /**
         * Hidden carries nothing; ShowDevMode also carries the API endpoint string.
         */
        sealed class DevMode {
            data object Hidden : DevMode()
            data class ShowDevMode(val apiEndPoint: String) : DevMode()
        }
    }

    sealed class Effect {
        data object NavigateToLogin : Effect()
        data object NavigateToRegister : Effect()
        data object NavigateToShareLogin : Effect()
        data class AccountCreated(val details: String) : Effect()
        data class ShowApiEndpoint(val apiEndPoint: String) : Effect()
        data class SetNotificationsChecked(val isChecked: Boolean) : Effect()
        data class ShowError(val error: Throwable) : Effect()
        data object NavigateToPrivacySettings : Effect()
        data object NavigateToMyDetails : Effect()
        data object NavigateToNotifications : Effect()
        data object OpenUmpConsent : Effect()
        data object NavigateToSubscriptionDirections : Effect()
        data object OpenPrivacyPolicy : Effect()
        /**
         * Wraps a ready android.content.Intent, imported here as AndroidIntent, for the view to
         * launch.
         */
        data class StartActivity(val intent: AndroidIntent) : Effect()
        data object OpenTermsConditions : Effect()
        data object OpenAiNotice : Effect()
        data object RequestNotificationPermission : Effect()
        /**
         * The URI is nullable, so a handler must cope with an effect that has no address.
         */
        data class OpenManagementUri(val uri: Uri?) : Effect()
        data class NavigateToSubscription(val trigger: SubscriptionTrigger) : Effect()
        data object RefreshPremiumSection : Effect()
        data object NavigateToFeedback : Effect()
        data class ShowDarkModeDialog(val themePrefs: ThemePrefs) : Effect()
        data object NavigateToDevOptions : Effect()
    }
}
