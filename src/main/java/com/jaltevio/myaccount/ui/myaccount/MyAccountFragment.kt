/*
 * Drives the account screen. MyAccountStore states arrive through accept and redraw the signed-in,
 * signed-out or deleted-account panel, the notification switch, the app version and the developer
 * extras. Every click becomes an Event that is pushed through eventSubject to whoever subscribed.
 * Store effects are carried out in handleSideEffect as navigation, dialogs, permission requests or
 * view updates. The loggedIn flag is written by the three show*State methods and read by the login
 * button and the premium section. The permission launcher must be registered in onCreate before
 * any permission request runs, and views are touched only after onViewCreated.
 */
@file:OptIn(InternalMviKotlinApi::class)

package com.jaltevio.myaccount.ui.myaccount

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import auth.AuthCallback
import authbinding.AuthBinder
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.rx.internal.PublishSubject
import com.arkivanov.mvikotlin.core.utils.internal.InternalMviKotlinApi
import com.bumptech.glide.Glide
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentMyAccountBinding
import com.jaltevio.navigation.DeepLinkEvent
import com.jaltevio.navigation.model.WebContentType
import config.FlavorConfig
import consent.ConsentManager
import delegates.viewBinding
import destinations.Destination
import app.events.EventListener
import app.events.EventSource
import extensions.gone
import extensions.makeVisible
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLog
import notification.NotificationRepository
import permissions.areNotificationsEnabled
import shared.AuthErrorHandler
import shared.ScrollViewModel
import subscription.SubscriptionRepository
import theme.ThemePrefs
import uisupport.DialogHelper
import ump.UmpNavigation

/**
 * It acts as both the store's listener (accept) and its event source (subscribe), so the same
 * instance is handed to viewModel.bind.
 */
class MyAccountFragment :
    MyAccountFragmentBase(R.layout.fragment_my_account),
    EventListener<MyAccountStore.State, Event>,
    EventSource<Event> {

    @Inject
    lateinit var notificationRepository: NotificationRepository

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    @Inject
    lateinit var umpNavigation: UmpNavigation

    @Inject
    lateinit var flavorConfig: FlavorConfig

    /**
     * It is bound to the fragment lifecycle once, in onCreate, through bindAuthCallback.
     */
    private val authBinder = AuthBinder()

    /**
     * It is true in both the LoggedIn and the Deleted state and false when logged out. Before the
     * first Loaded state arrives it is false, so early clicks take the signed-out paths.
     */
    private var loggedIn: Boolean = false

    private val binding by viewBinding { FragmentMyAccountBinding.bind(it) }

    /**
     * It is scoped to the activity, so the saved scroll offset outlives this fragment's view and
     * instance.
     */
    private val scrollViewModel by activityViewModels<ScrollViewModel>()

    private val viewModel by viewModels<MyAccountViewModel>()

    /**
     * It is assigned in onCreate because AndroidX requires registerForActivityResult before the
     * fragment is started. A request made before then would hit an uninitialised property.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    /**
     * It does nothing below API 33 or when notifications are already enabled. If the rationale
     * flag is true, the system dialog is launched. If it is false, the dialog is launched only
     * when the repository reports the initial prompt; otherwise the repository sends the user to
     * settings.
     */
    private fun requestNotificationPermission() {
        // The notification runtime permission exists from Android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!requireActivity().areNotificationsEnabled()) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    if (!notificationRepository.isInitialNotificationPrompt()) {
                        notificationRepository.showPermissionOnSettings(requireActivity())
                    } else {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            }
        }
    }

    /**
     * A publish subject keeps no history, so events dispatched while nothing is subscribed are
     * dropped.
     */
    private val eventSubject = PublishSubject<Event>()

    override fun subscribe(observer: Observer<Event>): Disposable {
        return eventSubject.subscribe(observer)
    }

    /**
     * This is the single entry point for events, used by the click handlers, the effects and the
     * host methods resetAccount and refreshAccount.
     */
    fun dispatchEvent(action: Event) {
        eventSubject.onNext(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The result writes the switch. A change in isChecked also fires the checked-change
        // listener, which dispatches SetNotificationsEnabled with the granted value.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                binding.dynamicSettings.notificationsSwitch.isChecked = isGranted
            }

        // A successful sign-in needs no handling here. Errors are shown by AuthErrorHandler, which
        // is given the root view and the activity.
        bindAuthCallback(
            this@MyAccountFragment,
            lifecycle,
            object : AuthCallback {
                override fun onSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) {
                    // Nothing to do
                }
                override fun onError(authException: AuthException) {
                    AuthErrorHandler.handle(authException, binding.root, requireActivity())
                }
            },
        )
    }

    override fun onResume() {
        super.onResume()

        // It runs on every resume, so a status changed while the screen was away, for example in
        // the settings opened by requestNotificationPermission, can be checked again.
        dispatchEvent(Event.CheckNotificationStatus)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // It binds to the view's lifecycle, not the fragment's, so the binding follows each view
        // creation and destruction.
        viewModel.bind(this, viewLifecycleOwner.essentyLifecycle())

        // Consent is requested each time the view is created, with the activity as both context
        // and callback owner.
        showConsentDialog()

        bindClickListeners()

        // This first draw uses the current loggedIn value, which is false on a fresh instance. It
        // is drawn again on the RefreshPremiumSection effect.
        updatePremiumSection()

        // Scrolling happens only when the activity-scoped model has a saved offset. Null leaves
        // the view at its top.
        scrollViewModel.savedScrollPosition()?.let { scrollY ->
            lifecycleScope.launch {
                binding.scrollView.scrollTo(0, scrollY)
            }
        }
    }

    /**
     * The buttons inside loginState and deletedState are not wired here. They get their listeners
     * in showLoggedOutState and showDeletedAccountState.
     */
    private fun bindClickListeners() {
        with(binding) {
            btnLoginLogout.setOnClickListener { onLoginLogoutClick() }
            premium.btnUsePremium.setOnClickListener { onPremiumClick() }
            premium.btnAlreadyPremiumMember.setOnClickListener { onAlreadyPremiumClick() }
            dynamicSettings.btnMyDetails.setOnClickListener { onMyDetailsClick() }
            dynamicSettings.btnPrivacyAndAccount.setOnClickListener { onMyPrivacyClick() }
            // Tapping the row toggles the switch instead of dispatching an event. The
            // checked-change listener below then sends the event, so the row and the switch both
            // produce SetNotificationsEnabled.
            dynamicSettings.btnNotifications.setOnClickListener { onToggleRowClick() }
            // The listener also fires when code changes isChecked (the permission result, accept
            // and the SetNotificationsChecked effect), but only when the value actually changes.
            dynamicSettings.notificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
                onSwitchChanged(isChecked)
            }
            dynamicSettings.btnDarkMode.setOnClickListener { onDarkModeClick() }
            staticSettings.btnShareApp.setOnClickListener { onShareAppClick() }
            staticSettings.btnPrivacy.setOnClickListener { onPrivacyRowClick() }
            staticSettings.btnNotificationPreferences.setOnClickListener { onAiNoticeClick() }
            staticSettings.btnTerms.setOnClickListener { onTermsRowClick() }
            staticSettings.btnHelp.setOnClickListener { onHelpRowClick() }
            staticSettings.btnVersion.setOnClickListener { onVersionClick() }
            devMode.btnDevOptions.setOnClickListener { onDevOptionsClick() }
        }
    }

    private fun onMyDetailsClick() = dispatchEvent(Event.OpenMyDetails)
    private fun onMyPrivacyClick() = dispatchEvent(Event.OpenMyPrivacy)
    private fun onToggleRowClick() = binding.dynamicSettings.notificationsSwitch.toggle()
    private fun onSwitchChanged(isChecked: Boolean) =
        dispatchEvent(Event.SetNotificationsEnabled(isChecked))

    private fun onDarkModeClick() {
        // These prefs travel inside the event and come back in the ShowDarkModeDialog effect,
        // which hands them to showDarkModeDialog.
        val themePrefs = ThemePrefs(requireActivity())
        dispatchEvent(Event.OpenDarkModeDialog(themePrefs))
    }

    private fun onShareAppClick() {
        // The share text is the string resource formatted with this app's package name.
        val shareText =
            getString(R.string.share_app_text, requireActivity().packageName)
        dispatchEvent(Event.OpenShareApp(shareText))
    }

    private fun onPrivacyRowClick() = dispatchEvent(Event.OpenPrivacyPolicy)
    private fun onAiNoticeClick() = dispatchEvent(Event.OpenAiNotice)
    private fun onTermsRowClick() = dispatchEvent(Event.OpenTermsConditions)
    private fun onHelpRowClick() = dispatchEvent(Event.OpenFeedback)
    private fun onVersionClick() = dispatchEvent(Event.VersionClicked)
    private fun onDevOptionsClick() = dispatchEvent(Event.OpenDevOptions)
    /**
     * Because loggedIn is also true in the Deleted state, this button sends Logout there. The
     * deleted panel's own button sends LogoutFromDeletedState.
     */
    private fun onLoginLogoutClick() {
        if (loggedIn) dispatchEvent(Event.Logout)
        else dispatchEvent(Event.OpenLoginOrRegister)
    }

    /**
     * The choice is read from the repository at click time, not from store state. A subscriber
     * gets OpenManage, anyone else gets OpenSubscription with the SETTINGS trigger.
     */
    private fun onPremiumClick() {
        if (subscriptionRepository.isSubscribed()) {
            dispatchEvent(Event.OpenManage)
        } else {
            dispatchEvent(Event.OpenSubscription(SubscriptionTrigger.SETTINGS))
        }
    }

    private fun onAlreadyPremiumClick() {
        dispatchEvent(Event.AlreadyPremiumUser)
    }

    /**
     * Example: with premium enabled, subscribed and loggedIn true, the buttons read manage and
     * use-premium and the label uses the after-login description. When not subscribed, the member
     * and already-premium texts are shown whatever loggedIn is. When premium is disabled, the
     * whole section is hidden. The visibility of btnAlreadyPremiumMember is set separately by the
     * show*State methods.
     */
    private fun updatePremiumSection() {
        if (flavorConfig.isPremiumEnabled()) {
            if (subscriptionRepository.isSubscribed()) {
                binding.premium.btnUsePremium.text =
                    resources.getString(R.string.settings_premium_manage)
                binding.premium.btnAlreadyPremiumMember.text =
                    resources.getString(R.string.settings_premium_use_premium)
                binding.premium.labelUsePremium.text =
                    if (loggedIn) {
                        resources.getString(R.string.settings_premium_use_premium_desc_after_login)
                    } else {
                        resources.getString(R.string.settings_premium_use_premium_desc)
                    }
            } else {
                binding.premium.btnUsePremium.text =
                    resources.getString(R.string.settings_premium_member_text)
                binding.premium.btnAlreadyPremiumMember.text =
                    resources.getString(R.string.settings_already_premium_text)
                binding.premium.labelUsePremium.text =
                    resources.getString(R.string.settings_already_premium_desc)
            }
            binding.premium.root.makeVisible()
        } else {
            binding.premium.root.gone()
        }
    }

    private fun showConsentDialog() {
        ConsentManager.requestConsent(requireActivity(), ConsentManager.Callback.Owner(requireActivity()))
    }

    /**
     * It is used both by accept in dev mode and by the ShowApiEndpoint effect. Showing the
     * endpoint also reveals llExtras.
     */
    private fun showApiEndpoint(endPoint: String) {
        with(binding.devMode) {
            endpointLine.text = endPoint
        }
        binding.llExtras.visibility = View.VISIBLE
    }

    /**
     * It marks the user as logged in, shows My Details and the logout label, then fills name,
     * accounts and avatar before making only the user-info panel visible.
     */
    private fun showLoggedInState(userInfo: UserInfo) {
        loggedIn = true
        binding.dynamicSettings.btnMyDetails.visibility = View.VISIBLE
        binding.btnLoginLogout.text = resources.getString(R.string.myaccount_logout)
        binding.premium.btnAlreadyPremiumMember.gone()

        with(binding.userInfo) {
            name.text = userInfo.displayName
            accountsComponent.setAccounts(userInfo.accounts)
            // An empty URL skips Glide and shows the default avatar. Otherwise the default avatar
            // is the placeholder while the circle-cropped image loads.
            if (userInfo.avatarUrl.isNotEmpty()) {
                Glide.with(requireActivity())
                    .load(userInfo.avatarUrl)
                    .placeholder(R.drawable.ic_myaccount_default_avatar)
                    .circleCrop()
                    .into(avatar)
            } else {
                avatar.setImageResource(R.drawable.ic_myaccount_default_avatar)
            }
        }
        binding.loginState.root.gone()
        binding.deletedState.root.gone()
        binding.userInfo.root.makeVisible()
    }

    /**
     * The login call-to-action listener is set again on every signed-out state, replacing the
     * previous one.
     */
    private fun showLoggedOutState() {
        loggedIn = false
        binding.dynamicSettings.btnMyDetails.visibility = View.GONE
        binding.btnLoginLogout.text = resources.getString(R.string.myaccount_login)
        binding.premium.btnAlreadyPremiumMember.makeVisible()
        binding.loginState.loginAvatar.setImageResource(R.drawable.ic_myaccount_default_avatar)
        binding.loginState.loginCta.setOnClickListener { onLoginClick() }
        binding.userInfo.root.gone()
        binding.deletedState.root.gone()
        binding.loginState.root.makeVisible()
    }

    private fun onLoginClick() = dispatchEvent(Event.OpenLoginOrRegister)

    /**
     * The deleted state keeps loggedIn true and the logout label but hides My Details. Its two
     * buttons open the deleted-account flow or log out from it.
     */
    private fun showDeletedAccountState() {
        loggedIn = true
        binding.dynamicSettings.btnMyDetails.visibility = View.GONE
        binding.btnLoginLogout.text = resources.getString(R.string.myaccount_logout)
        binding.premium.btnAlreadyPremiumMember.gone()
        with(binding.deletedState) {
            deleteAccountCta.setOnClickListener { onDeleteAccountClick() }
            btnLogout.setOnClickListener { onLogoutClick() }
        }
        binding.userInfo.root.gone()
        binding.loginState.root.gone()
        binding.deletedState.root.makeVisible()
    }

    private fun onDeleteAccountClick() = dispatchEvent(Event.OpenDeletedAccount)
    private fun onLogoutClick() = dispatchEvent(Event.LogoutFromDeletedState)

    /**
     * Called by the host: signs the user out locally and shows the signed-out account.
     */
    fun resetAccount() = dispatchEvent(Event.ClearUserData)

    /**
     * Called by the host: reads the account again, e.g. after the user signed in elsewhere.
     */
    fun refreshAccount() = dispatchEvent(Event.RefreshAccount)

    /**
     * The fragment argument is nullable and is passed to AuthBinder together with the lifecycle
     * and callback, unchanged.
     */
    fun bindAuthCallback(
        fragment: Fragment?,
        lifecycle: Lifecycle,
        callback: AuthCallback,
    ) {
        authBinder.bind(fragment, lifecycle, callback)
    }

    /**
     * Any state other than Loaded is ignored, and the view keeps whatever it last showed.
     */
    override fun accept(model: MyAccountStore.State) {
        if (model !is MyAccountStore.State.Loaded) return

        when (val account = model.account) {
            is MyAccountStore.State.Account.LoggedIn -> showLoggedInState(account.userInfo)
            is MyAccountStore.State.Account.LoggedOut -> showLoggedOutState()
            is MyAccountStore.State.Account.Deleted -> showDeletedAccountState()
            // Unknown draws no panel. It clears the user data and navigates to the Deleted
            // destination.
            MyAccountStore.State.Account.Unknown -> onAccountDeleted()
        }
        binding.dynamicSettings.notificationsSwitch.isChecked = model.notificationsEnabled
        binding.staticSettings.appVersion.text = model.appVersion

        // The safe cast makes any dev-mode value other than ShowDevMode hide the extras.
        val devMode = model.devMode as? MyAccountStore.State.DevMode.ShowDevMode
        if (devMode != null) showApiEndpoint(devMode.apiEndPoint)
        else binding.llExtras.gone()
    }

    /**
     * It dispatches ClearUserData before navigating, so the clear event is emitted while this
     * fragment is still the source.
     */
    private fun onAccountDeleted() {
        AppLog.log("open deletedAccount")
        dispatchEvent(Event.ClearUserData)
        this.navigateTo(Destination.Deleted())
    }

    /**
     * Each effect maps to one action. Deep-link events go through dispatchNavigation, Directions
     * go through navigate, and the rest act on views, dialogs or activities directly.
     */
    fun handleSideEffect(effect: MyAccountStore.Effect) {
        when (effect) {
            // The three login effects differ only in arguments: Login adds AuthEntry.LoginEmail,
            // Register passes no entry, and ShareLogin uses the ShareSubscription trigger.
            MyAccountStore.Effect.NavigateToLogin ->
                dispatchNavigation(
                    DeepLinkEvent.Login(SsoEventOrigin.MyAccount(Trigger.Screen), AuthEntry.LoginEmail),
                )
            MyAccountStore.Effect.NavigateToRegister ->
                dispatchNavigation(
                    DeepLinkEvent.Login(SsoEventOrigin.MyAccount(Trigger.Screen)),
                )
            MyAccountStore.Effect.NavigateToShareLogin ->
                dispatchNavigation(
                    DeepLinkEvent.Login(SsoEventOrigin.MyAccount(Trigger.ShareSubscription)),
                )
            is MyAccountStore.Effect.AccountCreated ->
                dispatchNavigation(
                    DeepLinkEvent.Login(
                        SsoEventOrigin.MyAccount(Trigger.Screen),
                        AuthEntry.AccountCreated(effect.details),
                    ),
                )

            is MyAccountStore.Effect.ShowApiEndpoint -> {
                // The endpoint is shown at once and then reported back as SetDevModeEnabled.
                showApiEndpoint(effect.apiEndPoint)
                dispatchEvent(Event.SetDevModeEnabled(effect.apiEndPoint))
            }
            is MyAccountStore.Effect.SetNotificationsChecked ->
                binding.dynamicSettings.notificationsSwitch.isChecked = effect.isChecked
            is MyAccountStore.Effect.ShowError -> DialogHelper.showError(requireActivity(), effect.error)
            // Privacy settings, My Details, notifications, subscription, web content, feedback and
            // dev options all use the fragment's own navigation graph through
            // MyAccountFragmentDirections.
            MyAccountStore.Effect.NavigateToPrivacySettings -> {
                navigate(MyAccountFragmentDirections.actionToPrivacySettings())
            }
            MyAccountStore.Effect.NavigateToMyDetails -> navigate(
                MyAccountFragmentDirections.actionToMyDetails(),
            )
            MyAccountStore.Effect.NavigateToNotifications ->
                navigate(MyAccountFragmentDirections.actionToNotifications())
            // The consent form is opened with the flag set to true.
            MyAccountStore.Effect.OpenUmpConsent -> umpNavigation.showConsentForm(true)
            MyAccountStore.Effect.NavigateToSubscriptionDirections -> navigate(
                MyAccountFragmentDirections.actionToSubscription(),
            )
            MyAccountStore.Effect.OpenPrivacyPolicy -> navigate(
                MyAccountFragmentDirections.actionToWebContent(WebContentType.PRIVACY_POLICY),
            )
            is MyAccountStore.Effect.StartActivity ->
                requireActivity().startActivity(effect.intent)
            MyAccountStore.Effect.OpenTermsConditions -> navigate(
                MyAccountFragmentDirections.actionToWebContent(WebContentType.TERMS_AND_CONDITIONS),
            )
            MyAccountStore.Effect.OpenAiNotice -> navigate(
                MyAccountFragmentDirections.actionToWebContent(WebContentType.AI_NOTICE),
            )
            // The permission flow reads notificationRepository and needs permissionLauncher
            // registered in onCreate.
            MyAccountStore.Effect.RequestNotificationPermission ->
                requestNotificationPermission()
            is MyAccountStore.Effect.OpenManagementUri -> openManagementUri(effect.uri)
            is MyAccountStore.Effect.NavigateToSubscription ->
                navigateToSubscription(effect.trigger)
            // The premium section is redrawn with the current loggedIn value, which lets it catch
            // up after a state change.
            MyAccountStore.Effect.RefreshPremiumSection -> updatePremiumSection()
            is MyAccountStore.Effect.ShowDarkModeDialog -> showDarkModeDialog(effect.themePrefs)
            MyAccountStore.Effect.NavigateToFeedback -> navigate(MyAccountFragmentDirections.actionToFeedback())
            MyAccountStore.Effect.NavigateToDevOptions -> navigate(MyAccountFragmentDirections.actionToDevOptions())
        }
    }

    /** The night-mode choices, the saved one checked; a choice is kept and applied. */
    private fun showDarkModeDialog(themePrefs: ThemePrefs) {
        // The order must match the R.array choices. Example: a saved MODE_NIGHT_YES gives index 1
        // checked. A mode outside this array gives indexOf -1, so no item is checked.
        val modes = intArrayOf(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.myaccount_dark_mode)
            .setSingleChoiceItems(R.array.myaccount_dark_mode_choices, modes.indexOf(themePrefs.build().nightMode)) { dialog, which ->
                dialog.dismiss()
                // The index picked in the dialog is mapped back through the same array, so the
                // saved value is an AppCompatDelegate mode.
                themePrefs.save(modes[which])
            }
            .show()
    }

    /**
     * A null URI is ignored. If no activity can view the URI, the error is only logged and the
     * user sees nothing.
     */
    private fun openManagementUri(uri: Uri?) {
        uri ?: return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            AppLog.logError(e)
        }
    }

    /**
     * The trigger is passed unchanged inside the deep-link event.
     */
    private fun navigateToSubscription(trigger: SubscriptionTrigger) {
        dispatchNavigation(DeepLinkEvent.Subscription(trigger))
    }
}
