package com.jaltevio.myaccount.ui.profile

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.map

class ProfileViewModel(profileExecutor: ProfileExecutor) : ViewModel() {

    private val presenter: ProfileFeature = ProfileFeatureBuilder(
        k1.d_2(l1.b_2()),
        profileExecutor
    ).build()

    private val eventMapper: (ProfileEvent) -> ProfileFeature.Action = { mapEvent(it) }

    private fun mapEvent(event: ProfileEvent): ProfileFeature.Action {
        return when (event) {
            // Back is sent as Idle. Failed drops its payload and sends Error with no cause.
            ProfileEvent.Back -> ProfileFeature.Action.Idle
            is ProfileEvent.Failed -> ProfileFeature.Action.Error(null)
            is ProfileEvent.Loaded -> ProfileFeature.Action.Loaded(event.userInfo)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The ViewModel outlives fragment views, so the presenter is disposed only here.
        presenter.dispose()
    }

    fun onViewCreated(view: ProfileFragment, lifecycle: c1.d_2) {
        i1.b_2.c(lifecycle, e1.c_2.CREATE_DESTROY) { bindViewModel(view, it) }
    }

    /**
     * Fragment events pass through eventMapper before reaching the presenter, and side effects go
     * to handleSideEffect.
     */
    private fun bindViewModel(view: ProfileFragment, disposables: i1.d_2) {
        disposables.c(i1.n_2.b(presenter), view)
        disposables.b(i1.n_2.a(presenter)) { view.handleSideEffect(it) }
        disposables.a(i1.o_2.a(view).map { eventMapper(it) }, presenter)
    }
}
