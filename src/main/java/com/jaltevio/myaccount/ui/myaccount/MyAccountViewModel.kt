/*
 * Holds the account screen's store for the lifetime of the ViewModel and wires it to the fragment.
 * The store is built once at construction, and bind connects it to a view for the given lifecycle.
 * States flow to the view, labels go to the fragment's side-effect handler, and view events are
 * mapped one to one onto store intents. When the ViewModel is cleared, both the executor and the
 * store are disposed.
 */
package com.jaltevio.myaccount.ui.myaccount

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map

@HiltViewModel
internal class MyAccountViewModel @Inject constructor(private val myAccountExecutor: MyAccountExecutor
) : ViewModel() {

    /**
     * LoggingStoreFactory wraps DefaultStoreFactory so that the store's traffic is logged. Because
     * the store is created here, it is initialized, and its bootstrapper has run, before any view
     * is bound.
     */
    private val store: MyAccountStore = MyAccountStoreFactory(
        storeFactory = LoggingStoreFactory(DefaultStoreFactory()),
        myAccountExecutor = myAccountExecutor
    ).create()

    fun bind(view: MyAccountFragment, lifecycle: Lifecycle) {

        // CREATE_DESTROY starts these bindings when the lifecycle is created and stops them when
        // it is destroyed. The store outlives them, so a recreated fragment simply binds again to
        // the same store.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            // Labels are one-off effects rather than state, so they go straight to
            // handleSideEffect instead of through the view's render path.
            store.labels bindTo { view.handleSideEffect(it) }
            // The eventMapper property is declared after store but is only read when an event
            // arrives, which is always after construction has finished.
            view.events.map { eventMapper(it) } bindTo store
        }
    }

    /**
     * Maps each view event to the store intent of the same name, copying any payload (theme prefs,
     * share text, checked flag, trigger, endpoint).
     */
    private val eventMapper = { event: Event ->
        when (event) {
            Event.OpenAlreadyVerifiedAccount -> MyAccountStore.Intent.OpenAlreadyVerifiedAccount
            Event.OpenMoreInfo -> MyAccountStore.Intent.OpenMoreInfo
            is Event.OpenDarkModeDialog -> MyAccountStore.Intent.OpenDarkModeDialog(
                event.themePrefs
            )
            Event.OpenDevOptions -> MyAccountStore.Intent.OpenDevOptions
            Event.OpenFeedback -> MyAccountStore.Intent.OpenFeedback
            Event.OpenLoginOrRegister -> MyAccountStore.Intent.OpenLoginOrRegister
            Event.AlreadyPremiumUser -> MyAccountStore.Intent.AlreadyPremiumUser
            Event.OpenManage -> MyAccountStore.Intent.OpenManage
            Event.OpenMyDetails -> MyAccountStore.Intent.OpenMyDetails
            Event.OpenMyPrivacy -> MyAccountStore.Intent.OpenMyPrivacy
            Event.OpenPrivacyPolicy -> MyAccountStore.Intent.OpenPrivacyPolicy
            is Event.OpenShareApp -> MyAccountStore.Intent.OpenShareApp(event.shareText)
            Event.OpenTermsConditions -> MyAccountStore.Intent.OpenTermsConditions
            Event.OpenAiNotice -> MyAccountStore.Intent.OpenAiNotice
            is Event.SetNotificationsEnabled -> MyAccountStore.Intent.SetNotificationsEnabled(
                event.isChecked
            )
            is Event.OpenSubscription -> MyAccountStore.Intent.OpenSubscription(event.trigger)
            Event.Logout -> MyAccountStore.Intent.Logout
            Event.VersionClicked -> MyAccountStore.Intent.VersionClicked

            is Event.SetDevModeEnabled -> MyAccountStore.Intent.SetDevModeEnabled(event.apiEndPoint)
            Event.CheckNotificationStatus -> MyAccountStore.Intent.CheckNotificationStatus
            Event.ClearUserData -> MyAccountStore.Intent.ClearUserData
            Event.OpenDeletedAccount -> MyAccountStore.Intent.OpenDeletedAccount
            Event.LogoutFromDeletedState -> MyAccountStore.Intent.LogoutFromDeletedState
            Event.RefreshAccount -> MyAccountStore.Intent.RefreshAccount
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The executor is disposed here directly as well as the store, because this ViewModel
        // holds the injected instance itself.
        myAccountExecutor.dispose()
        store.dispose()
    }
}
