/*
 * Turns each of the feedback screen's four options into one side effect for the view, through an
 * MVIKotlin store whose state never leaves Idle. The Hilt module provides the executor in the
 * view-model component, and FeedbackStoreFactory wraps storeFactory.create in an anonymous
 * FeedbackStore by delegation. WebContentDirections turns a web-content type into NavDirections
 * for the graph's webContent action.
 */
package com.jaltevio.myaccount.ui.feedback

import androidx.navigation.NavDirections
import appinfo.AppInfo
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.R
import com.jaltevio.navigation.model.WebContentType
import config.ConfigRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import destinations.LinkDestination

/**
 * The feedback screen's store: each of the four options answers with one side effect.
 */
interface FeedbackStore : Store<FeedbackStore.Action, FeedbackStore.State, FeedbackStore.SideEffect> {

    sealed class Action {
        data object OptionOne : Action()
        data object OptionTwo : Action()
        data object OptionThree : Action()
        data object OptionFour : Action()
    }

    sealed class State {
        data object Idle : State()
    }

    /**
     * The e-mail effects carry the app version, installation id and address read at publish time,
     * so a later change in AppInfo or ConfigRepository does not reach an effect already sent.
     */
    sealed class SideEffect {
        data object OpenComplaint : SideEffect()
        data object OpenHouseRules : SideEffect()
        data class SendFeedbackEmail(val version: String, val installationId: String, val email: String) : SideEffect()
        data class SendCommentingEmail(val version: String, val installationId: String) : SideEffect()
    }
}

/** The feedback screen's options, as the view sends them. */
sealed class FeedbackEvent {
    data object OptionOne : FeedbackEvent()
    data object OptionTwo : FeedbackEvent()
    data object OptionThree : FeedbackEvent()
    data object OptionFour : FeedbackEvent()
}

/**
 * Option one mails the app's feedback address, two opens the editorial complaints page, three the
 * commenting house rules and four mails the commenting team.
 */
internal class FeedbackExecutor(
    private val appInfo: AppInfo,
    private val configRepository: ConfigRepository,
) : CoroutineExecutor<FeedbackStore.Action, Nothing, FeedbackStore.State, Nothing, FeedbackStore.SideEffect>() {

    /**
     * The when is an expression over a sealed class, so it must cover every Action, and adding one
     * fails compilation until it has a branch. Each intent publishes exactly one effect and
     * dispatches nothing.
     */
    override fun executeIntent(intent: FeedbackStore.Action) {
        publish(
            when (intent) {
                FeedbackStore.Action.OptionOne ->
                    FeedbackStore.SideEffect.SendFeedbackEmail(appInfo.appVersion, appInfo.installationId, configRepository.feedbackEmail)
                FeedbackStore.Action.OptionTwo -> FeedbackStore.SideEffect.OpenComplaint
                FeedbackStore.Action.OptionThree -> FeedbackStore.SideEffect.OpenHouseRules
                FeedbackStore.Action.OptionFour ->
                    FeedbackStore.SideEffect.SendCommentingEmail(appInfo.appVersion, appInfo.installationId)
            }
        )
    }
}

internal class FeedbackStoreFactory(
    private val storeFactory: StoreFactory,
    private val feedbackExecutor: FeedbackExecutor,
) {
    /**
     * No reducer is passed and the message type is Nothing, so the state stays Idle for the
     * store's whole life. The executor factory hands back the injected executor rather than
     * building one.
     */
    fun build(): FeedbackStore =
        object : FeedbackStore,
            Store<FeedbackStore.Action, FeedbackStore.State, FeedbackStore.SideEffect> by storeFactory.create<FeedbackStore.Action, Nothing, Nothing, FeedbackStore.State, FeedbackStore.SideEffect>(
                name = "FeedbackStore",
                initialState = FeedbackStore.State.Idle,
                executorFactory = { feedbackExecutor },
            ) {}
}

@Module
@InstallIn(ViewModelComponent::class)
internal object FeedbackModule {
    @Provides
    fun feedbackExecutor(appInfo: AppInfo, configRepository: ConfigRepository) = FeedbackExecutor(appInfo, configRepository)
}

/** The global action to the web-content page, as the feedback screen's graph names it. */
object WebContentDirections {
    /**
     * The arguments are LinkDestination.WebContentNavigation's bundle for the type, read once when
     * the object is built. Only the action id, R.id.webContent, belongs to this graph.
     */
    fun webContent(type: WebContentType): NavDirections = LinkDestination.WebContentNavigation(type).let {
        object : NavDirections {
            override val actionId = R.id.webContent
            override val arguments = it.arguments
        }
    }
}
