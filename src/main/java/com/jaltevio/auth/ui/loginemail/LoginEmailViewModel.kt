package com.jaltevio.auth.ui.loginemail

import androidx.lifecycle.ViewModel
import i1.a
import i1.b

/**
 * The store lives as long as this ViewModel and is disposed only in onCleared, so it survives the
 * fragment's view being rebuilt.
 */
internal class LoginEmailViewModel(loginEmailExecutor: LoginEmailExecutor) : ViewModel() {

    private val store = LoginEmailStoreBuilder(
        k1.d_2(l1.b_2()),
        loginEmailExecutor,
    ).create()

    private val actionMapper: (LoginEmailViewAction) -> LoginEmailContract.Intent =
        ::mapAction

    fun onViewCreated(
        view: LoginEmailFragment,
        lifecycle: c1.d_2,
    ) {
        // Each call binds the given view to the same store, scoped to the lifecycle passed in.
        i1.c(lifecycle, e1.c_2.CREATE_DESTROY) {
            bindViews(model = this@LoginEmailViewModel, view = view, binder = this)
        }
    }

    override fun onCleared() {
        super.onCleared()

        store.dispose()
    }

    /**
     * The when has no else branch, so a new LoginEmailViewAction subtype fails to compile until it
     * is mapped here.
     */
    private fun mapAction(action: LoginEmailViewAction): LoginEmailContract.Intent = when (action) {
        is LoginEmailViewAction.Submit -> LoginEmailContract.Intent.Login(
            email = action.email,
            password = action.password,
            ssoOrigin = action.ssoOrigin,
            loginActivityRepository = action.loginActivityRepository,
        )

        is LoginEmailViewAction.SetParams -> LoginEmailContract.Intent.SetLoginParams(action.loginParams)
    }

    private fun bindViews(
        model: LoginEmailViewModel,
        view: LoginEmailFragment,
        binder: i1.d_2,
    ) {
        binder.c(model.store.b(), view)
        binder.b(model.store.a()) {
            view.handleLabel(it)
        }

        // View actions reach the store only through this mapping flow.
        binder.a(
            MappedStateFlow(view.a(), model),
            model.store,
        )
    }

    // Turns the view's actions into store intents
    private inner class MappedStateFlow(
        val flow: gq.g_2<LoginEmailViewAction>,
        val model: LoginEmailViewModel,
    ) : gq.g_2<LoginEmailContract.Intent> {
        override suspend fun collect(collector: gq.h<LoginEmailContract.Intent>) {
            flow.collect(MappedStateCollector(collector, model))
        }
    }

    private inner class MappedStateCollector(
        val collector: gq.h<LoginEmailContract.Intent>,
        val model: LoginEmailViewModel,
    ) : gq.h<LoginEmailViewAction> {
        /**
         * Each action becomes exactly one intent, in the order the view emits them.
         */
        override suspend fun emit(value: LoginEmailViewAction) {
            collector.emit(model.actionMapper(value))
        }
    }
}
