/*
 * Lists the actions of the account screen as a sealed hierarchy. Actions without input are
 * singleton data objects, and those needing input carry it as data-class fields. Because Event is
 * sealed, a `when` over it can be exhaustive, so each such `when` must handle any new subtype.
 */
package com.jaltevio.myaccount.ui.myaccount

import com.jaltevio.domain.util.SubscriptionTrigger
import theme.ThemePrefs

sealed class Event {
    data object Logout : Event()
    data object ClearUserData : Event()
    data object OpenLoginOrRegister : Event()
    data class OpenSubscription(val trigger: SubscriptionTrigger) : Event()
    data object OpenManage : Event()

    data object OpenMyPrivacy : Event()
    data object OpenMyDetails : Event()
    data object OpenFeedback : Event()
    data object VersionClicked : Event()

    data class OpenShareApp(val shareText: String) : Event()

    data object CheckNotificationStatus : Event()

    data object AlreadyPremiumUser : Event()
    data object OpenAlreadyVerifiedAccount : Event()

    data class OpenDarkModeDialog(val themePrefs: ThemePrefs) : Event()

    /**
     * Carries the endpoint string as given; nothing here checks its format.
     */
    data class SetDevModeEnabled(val apiEndPoint: String) : Event()

    data object OpenMoreInfo : Event()
    data object OpenAiNotice : Event()
    data object OpenDevOptions : Event()
    data object OpenPrivacyPolicy : Event()
    data object OpenTermsConditions : Event()
    data class SetNotificationsEnabled(val isChecked: Boolean) : Event()
    data object OpenDeletedAccount : Event()
    data object LogoutFromDeletedState : Event()
    data object RefreshAccount : Event()
}
