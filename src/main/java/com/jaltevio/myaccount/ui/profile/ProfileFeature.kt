/*
 * Runs the profile screen's MVIKotlin store: a loaded user replaces the state, while a back (Idle)
 * and an error leave the state alone and go out as side effects. ProfileExecutor dispatches whole
 * states, and the builder's identity reducer takes each one as the new state, starting from
 * Hidden.
 */
package com.jaltevio.myaccount.ui.profile

import android.content.Intent
import autherror.AuthExceptionType
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.domain.model.auth.UserInfo
import javax.inject.Inject

/**
 * The profile screen's store: the user it shows, and its ways out (back, an error).
 */
interface ProfileFeature : Store<ProfileFeature.Action, ProfileFeature.State, ProfileFeature.SideEffect> {

    sealed class Action {
        data object Idle : Action()
        data class Error(val throwable: Throwable?) : Action()
        data class Loaded(val userInfo: UserInfo) : Action()
    }

    sealed class State {
        data object Hidden : State()
        data class Loaded(val userInfo: UserInfo) : State()
        data object Closed : State()
    }

    sealed class SideEffect {
        data class Error(val exceptionType: AuthExceptionType) : SideEffect()
        data object Close : SideEffect()
        data class StartActivity(val intent: Intent) : SideEffect()
    }
}

/** What the profile screen's view sends. */
sealed class ProfileEvent {
    data object Back : ProfileEvent()
    data class Failed(val throwable: Throwable) : ProfileEvent()
    data class Loaded(val userInfo: UserInfo) : ProfileEvent()
}

/**
 * Shows each user the sign-in service reports; the view's back arrives as Idle and closes the screen.
 */
class ProfileExecutor @Inject constructor() :
    CoroutineExecutor<ProfileFeature.Action, Nothing, ProfileFeature.State, ProfileFeature.State, ProfileFeature.SideEffect>() {

    /**
     * Error passes the possibly null throwable to AuthExceptionType.of before publishing. Loaded
     * is dispatched, not published, so the user stays in the state for later subscribers.
     */
    override fun executeIntent(intent: ProfileFeature.Action) {
        when (intent) {
            ProfileFeature.Action.Idle -> publish(ProfileFeature.SideEffect.Close)
            is ProfileFeature.Action.Error -> publish(ProfileFeature.SideEffect.Error(AuthExceptionType.of(intent.throwable)))
            is ProfileFeature.Action.Loaded -> dispatch(ProfileFeature.State.Loaded(intent.userInfo))
        }
    }
}

class ProfileFeatureBuilder(
    private val storeFactory: StoreFactory,
    private val profileExecutor: ProfileExecutor,
) {
    /**
     * reducer = { it } returns the dispatched message, so each State.Loaded replaces the previous
     * state whole: Loaded(a) followed by Loaded(b) leaves Loaded(b).
     */
    fun build(): ProfileFeature =
        object : ProfileFeature,
            Store<ProfileFeature.Action, ProfileFeature.State, ProfileFeature.SideEffect> by storeFactory.create<ProfileFeature.Action, Nothing, ProfileFeature.State, ProfileFeature.State, ProfileFeature.SideEffect>(
                name = "ProfileStore",
                initialState = ProfileFeature.State.Hidden,
                executorFactory = { profileExecutor },
                reducer = { it },
            ) {}
}
