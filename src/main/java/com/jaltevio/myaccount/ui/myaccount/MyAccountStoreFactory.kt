package com.jaltevio.myaccount.ui.myaccount

import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineBootstrapper

internal class MyAccountStoreFactory(
    private val storeFactory: StoreFactory,
    val myAccountExecutor: MyAccountExecutor
) {

    /**
     * executorFactory returns the injected instance on every call rather than a new one, so the
     * caller owns its disposal.
     */
    fun create(): MyAccountStore =
        object : MyAccountStore,
            Store<MyAccountStore.Intent, MyAccountStore.State, MyAccountStore.Effect> by storeFactory.create(
                name = "MyAccountStore",
                initialState = MyAccountStore.State.Initial,
                bootstrapper = InitBootstrapper(),
                executorFactory = { myAccountExecutor },
                reducer = StateReducer
            ) {}

    /**
     * Every message yields a full Screen state, so the store never goes back to Initial once the
     * first message arrives.
     */
    private object StateReducer: Reducer<MyAccountStore.State, MyAccountEvent> {
    override fun MyAccountStore.State.reduce(msg: MyAccountEvent) =
        when (msg) {
            is MyAccountEvent.Logged -> MyAccountStore.State.Screen(
                account = MyAccountStore.State.Account.Logged(user = msg.userInfo),
                isDevModeEnabled = msg.screenState.isDevModeEnabled,
                notifications = if (msg.screenState.isNotificationEnabled) {
                    // Notifications are Disabled whenever isNotificationEnabled is false, whatever
                    // appInfo says. Otherwise Enabled carries appInfo's flag, so true with false
                    // gives Enabled(false).
                    MyAccountStore.State.Notifications.Enabled(enabled = msg.screenState.appInfo.notificationsEnabled)
                } else {
                    MyAccountStore.State.Notifications.Disabled
                },
                appVersion = msg.screenState.appInfo.appVersion
            )
            is MyAccountEvent.NotLogged -> MyAccountStore.State.Screen(
                account = MyAccountStore.State.Account.NotLogged,
                isDevModeEnabled = msg.screenState.isDevModeEnabled,
                notifications = if (msg.screenState.isNotificationEnabled) {
                    MyAccountStore.State.Notifications.Enabled(enabled = msg.screenState.appInfo.notificationsEnabled)
                } else {
                    MyAccountStore.State.Notifications.Disabled
                },
                appVersion = msg.screenState.appInfo.appVersion
            )
            is MyAccountEvent.Unverified -> MyAccountStore.State.Screen(
                account = MyAccountStore.State.Account.Unverified(email = msg.userInfo),
                isDevModeEnabled = msg.screenState.isDevModeEnabled,
                notifications = if (msg.screenState.isNotificationEnabled) {
                    MyAccountStore.State.Notifications.Enabled(enabled = msg.screenState.appInfo.notificationsEnabled)
                } else {
                    MyAccountStore.State.Notifications.Disabled
                },
                appVersion = msg.screenState.appInfo.appVersion
            )
            is MyAccountEvent.Deleted -> MyAccountStore.State.Screen(
                account = MyAccountStore.State.Account.Deleted,
                isDevModeEnabled = msg.screenState.isDevModeEnabled,
                notifications = if (msg.screenState.isNotificationEnabled) {
                    MyAccountStore.State.Notifications.Enabled(enabled = msg.screenState.appInfo.notificationsEnabled)
                } else {
                    MyAccountStore.State.Notifications.Disabled
                },
                appVersion = msg.screenState.appInfo.appVersion
            )
        }
    }

    /**
     * Init is the only bootstrap action, so the executor starts its first load without waiting for
     * a view intent.
     */
    private class InitBootstrapper(
    ) : CoroutineBootstrapper<MyAccountAction>() {
        override fun invoke() {
            dispatch(MyAccountAction.Init)
        }
    }

}
