/*
 * Drives the delete-account store. The bootstrapper's single Unit action reads the signed-in user
 * as soon as the store starts, and intents then delete or close. The reducer takes each message as
 * the new Model, starting from Hidden, while SideEffect.Loading goes out as a label. Work starts
 * on the main dispatcher, and the deletion call runs on IO.
 */
package com.jaltevio.auth.ui.deleteaccount

import app.domain.repository.UserRepository
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.arkivanov.mvikotlin.core.store.Store
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.get
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountContract.Action
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountContract.Model
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountContract.SideEffect
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRepository

/** Reads the signed-in user when the sheet opens, and deletes the account at the sign-in service (which signs out). */
class DeleteAccountExecutor @Inject constructor(
    private val loginRepository: LoginRepository,
    private val userRepository: UserRepository,
) : CoroutineExecutor<Action, Unit, Model, Model, SideEffect>(Dispatchers.Main) {

    override fun executeAction(action: Unit) {
        scope.launch {
            // Takes only the first value of the user flow. An Err yields null through get(), and
            // the sheet is then dismissed instead of offering Delete.
            val userInfo = loginRepository.userInfo().first().get()
            dispatch(if (userInfo != null) Model.Retry(userInfo) else Model.Dismiss)
        }
    }

    override fun executeIntent(intent: Action) {
        when (intent) {
            Action.Cancel -> dispatch(Model.Dismiss)
            is Action.Retry -> {
                // Published before the call starts, so the view can show progress at once; the
                // Model does not change until the call returns.
                publish(SideEffect.Loading)
                scope.launch {
                    val result = withContext(Dispatchers.IO) { userRepository.deleteAccount() }
                    // Any result other than Ok becomes Error. Both outcomes keep the user from the
                    // intent rather than reading it again.
                    dispatch(if (result is Ok) Model.Deleted(intent.userInfo, true) else Model.Error(intent.userInfo))
                }
            }
        }
    }
}

class DeleteAccountFeatureBuilder(
    private val storeFactory: StoreFactory,
    private val executor: DeleteAccountExecutor,
) {
    fun create(): DeleteAccountContract =
        object : DeleteAccountContract,
            Store<Action, Model, SideEffect> by storeFactory.create<Action, Unit, Model, Model, SideEffect>(
                name = "DeleteAccountStore",
                initialState = Model.Hidden,
                bootstrapper = SimpleBootstrapper(Unit),
                executorFactory = { executor },
                reducer = { message -> message },
            ) {}
}
