/*
 * Drives the older terms and policy screen with an MVIKotlin store held in a Hilt view model. The
 * store starts in RequestPolicy. The view's Load event makes the executor dispatch a Content state
 * with the page's title resource and a URL from ConfigRepository, and the identity reducer takes
 * it as the new state. Error, Loaded and Retry only publish side effects. The view model binds the
 * store to the fragment for the lifecycle it is given and disposes the store when it is cleared.
 */
package com.jaltevio.myaccount.ui.termspolicy

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.myaccount.R
import config.ConfigRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The pages of the older terms / policy screen; [TermsPolicyActivity] passes one by its ordinal. */
enum class PolicyType {
    TERMS_AND_CONDITIONS,
    PRIVACY_POLICY;

    companion object {
        /**
         * Indexes entries, so an ordinal outside 0..1 throws IndexOutOfBoundsException, and
         * reordering the constants changes which page a passed ordinal opens.
         */
        fun fromOrdinal(ordinal: Int): PolicyType = entries[ordinal]
    }
}

/** What the terms / policy screen's view sends: which page to load, and how its loading went. */
sealed class TermsPolicyEvent {
    data class Load(val policyType: PolicyType) : TermsPolicyEvent()
    data object Error : TermsPolicyEvent()
    data object Loaded : TermsPolicyEvent()
    data object Retry : TermsPolicyEvent()
}

/** The terms / policy screen's store: it asks the view for its page, then shows its title and URL. */
interface TermsPolicyStore : Store<TermsPolicyEvent, TermsPolicyStore.State, TermsPolicyStore.SideEffect> {

    sealed class State {
        data object Idle : State()
        data object RequestPolicy : State()
        data class Content(@StringRes val titleRes: Int, val url: String) : State()
    }

    sealed class SideEffect {
        data object Reload : SideEffect()
        data object LoadFailed : SideEffect()
        data object ShowContent : SideEffect()
    }
}

/** Each page's title and address are the web content screen's (the app's strings and [ConfigRepository]). */
class TermsPolicyExecutor @Inject constructor(
    private val configRepository: ConfigRepository,
) : CoroutineExecutor<TermsPolicyEvent, Nothing, TermsPolicyStore.State, TermsPolicyStore.State, TermsPolicyStore.SideEffect>() {

    /**
     * For example, Load(PRIVACY_POLICY) dispatches Content(terms_policy_title_privacy_policy,
     * privacyUrl). The URL is read from ConfigRepository on each Load.
     */
    override fun executeIntent(intent: TermsPolicyEvent) {
        when (intent) {
            is TermsPolicyEvent.Load -> dispatch(
                when (intent.policyType) {
                    PolicyType.TERMS_AND_CONDITIONS ->
                        TermsPolicyStore.State.Content(R.string.terms_policy_title_terms_conditions, configRepository.termsUrl)
                    PolicyType.PRIVACY_POLICY ->
                        TermsPolicyStore.State.Content(R.string.terms_policy_title_privacy_policy, configRepository.privacyUrl)
                }
            )
            // The other three events leave the state as it is, so the Content page stays set while
            // the view retries or reports a result.
            TermsPolicyEvent.Error -> publish(TermsPolicyStore.SideEffect.LoadFailed)
            TermsPolicyEvent.Loaded -> publish(TermsPolicyStore.SideEffect.ShowContent)
            TermsPolicyEvent.Retry -> publish(TermsPolicyStore.SideEffect.Reload)
        }
    }
}

@HiltViewModel
class TermsPolicyViewModel @Inject constructor(executor: TermsPolicyExecutor) : ViewModel() {

    /**
     * The store is built once per view model, so it and its Content state outlive the fragment's
     * views. LoggingStoreFactory logs what passes through the default store.
     */
    private val store: TermsPolicyStore = object : TermsPolicyStore,
        Store<TermsPolicyEvent, TermsPolicyStore.State, TermsPolicyStore.SideEffect> by LoggingStoreFactory(DefaultStoreFactory())
            .create<TermsPolicyEvent, Nothing, TermsPolicyStore.State, TermsPolicyStore.State, TermsPolicyStore.SideEffect>(
                name = "TermsPolicyStore",
                initialState = TermsPolicyStore.State.RequestPolicy,
                executorFactory = { executor },
                reducer = { it },
            ) {}

    fun onViewCreated(fragment: TermsPolicyFragment, lifecycle: Lifecycle) {
        // CREATE_DESTROY keeps the three connections up from the lifecycle's create to its
        // destroy.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo fragment
            store.labels bindTo { fragment.handleSideEffect(it) }
            fragment.events bindTo store
        }
    }

    /**
     * The store is disposed only here, when the view model goes, not with each view.
     */
    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
