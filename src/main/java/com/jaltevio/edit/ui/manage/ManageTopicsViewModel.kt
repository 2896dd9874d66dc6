package com.jaltevio.edit.ui.manage

import androidx.lifecycle.ViewModel
import com.jaltevio.edit.ui.manage.ManageTopicsStore.ViewState
import kotlinx.coroutines.flow.map

class ManageTopicsViewModel(
    manageTopicsExecutor: AccountState,
) : ViewModel() {

    private val subscription = manageTopicsExecutor.let {
        MeteredPaywallRepository(
            k1.d_2(l1.b_2()),
            it,
        )
    }.create()

    /**
     * Idle maps to Empty, not Failure; Partial keeps both its value and its error.
     */
    private val stateMapper: MyAccountExecutor.() -> ViewState = {
        when (this) {
            is MyAccountExecutor.Data -> ViewState.Content(this.value)
            is MyAccountExecutor.Exception -> ViewState.Failure(this.error)
            MyAccountExecutor.Idle -> ViewState.Empty
            is MyAccountExecutor.Partial -> ViewState.Error(this.value, this.error)
        }
    }

    fun observeLifecycle(view: ManageTopicsFragment, lifecycle: c1.d_2) {
        i1.c(lifecycle, e1.c_2.CREATE_DESTROY) { bindObservers(view, this) }
    }

    private fun bindObservers(view: ManageTopicsFragment, bind: i1.d_2) {
        bind.c(i1.b(subscription), view)
        bind.b(i1.a(subscription)) { view.handleLabel(it) }
        bind.a(i1.a(view).map { stateMapper(it) }, subscription)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposed only here, so the subscription outlives fragment view recreation and ends with
        // this ViewModel.
        subscription.dispose()
    }
}
