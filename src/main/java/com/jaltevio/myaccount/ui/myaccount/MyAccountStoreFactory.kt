/*
 * Assembles the MVIKotlin store behind the account screen: create builds a store from the given
 * factory and delegates the MyAccountStore interface to it. On start, the bootstrapper sends an
 * Init action to the executor. The executor emits MyAccountMessage values, and the reducer turns
 * each one into a Loaded state. The state stays Initial until the first message.
 */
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
     * The executorFactory lambda returns the same executor given to this class every time it is
     * called, so any state held in that executor is shared by every store that create builds.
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
     * Every message yields a full Loaded state, so the store never goes back to Initial once the
     * first message arrives.
     */
    private object StateReducer: Reducer<MyAccountStore.State, MyAccountMessage> {
    /**
     * Dev mode is shown with the current API endpoint only when the screen state has it enabled;
     * for example, isDevModeEnabled false gives Hidden whatever appInfo holds.
     */
    private val ScreenState.devMode
        get() = if (isDevModeEnabled) MyAccountStore.State.DevMode.ShowDevMode(appInfo.apiEndpoint)
        else MyAccountStore.State.DevMode.Hidden

    /**
     * The receiver state is never read: the message type alone picks the account variant, and the
     * other three fields are copied from the message's ScreenState.
     */
    override fun MyAccountStore.State.reduce(msg: MyAccountMessage) =
        when (msg) {
            is MyAccountMessage.Logged -> MyAccountStore.State.Loaded(
                account = MyAccountStore.State.Account.LoggedIn(userInfo = msg.userInfo),
                devMode = msg.screenState.devMode,
                notificationsEnabled = msg.screenState.isNotificationEnabled,
                appVersion = msg.screenState.appInfo.appVersion
            )
            is MyAccountMessage.NotLogged -> MyAccountStore.State.Loaded(
                account = MyAccountStore.State.Account.LoggedOut,
                devMode = msg.screenState.devMode,
                notificationsEnabled = msg.screenState.isNotificationEnabled,
                appVersion = msg.screenState.appInfo.appVersion
            )
            is MyAccountMessage.Unverified -> MyAccountStore.State.Loaded(
                // The screen has no unverified variant: a signed-in user whose e-mail is not yet
                // verified is shown as signed in.
                account = MyAccountStore.State.Account.LoggedIn(userInfo = msg.userInfo),
                devMode = msg.screenState.devMode,
                notificationsEnabled = msg.screenState.isNotificationEnabled,
                appVersion = msg.screenState.appInfo.appVersion
            )
            is MyAccountMessage.Deleted -> MyAccountStore.State.Loaded(
                account = MyAccountStore.State.Account.Deleted,
                devMode = msg.screenState.devMode,
                notificationsEnabled = msg.screenState.isNotificationEnabled,
                appVersion = msg.screenState.appInfo.appVersion
            )
        }
    }

    private class InitBootstrapper(
    ) : CoroutineBootstrapper<MyAccountAction>() {
        override fun invoke() {
            // Runs once when the store is initialized, sending Init to the executor as its first
            // action.
            dispatch(MyAccountAction.Init)
        }
    }

}
