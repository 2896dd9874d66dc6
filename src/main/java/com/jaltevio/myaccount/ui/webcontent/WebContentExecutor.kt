package com.jaltevio.myaccount.ui.webcontent

import android.net.Uri
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentIntent
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentLabel
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentState
import com.jaltevio.navigation.model.WebContentType
import dq.j0_2
import i1.i_2
import app.domain.repository.UserRepository
import resources.Strings

/**
 * Turns bootstrap actions and intents into reducer messages and navigation labels, using
 * mainContext.
 */
internal class WebContentExecutor(
    private val configRepository: UserRepository,
    private val mainContext: j0_2,
) : i_2<
        WebContentIntent,
        WebContentAction,
        WebContentState,
        WebContentMessage,
        WebContentLabel,>(mainContext) {

    override fun t(
        action: WebContentAction,
        getState: () -> WebContentState
    ) {
        when (action) {
            is WebContentAction.Bootstrap -> {
                // Bootstrap only sends Empty, so the state stays Loading until a SetupScreen
                // intent arrives.
                s(WebContentMessage.Empty)
            }
        }
    }

    override fun u(
        intent: WebContentIntent,
        getState: () -> WebContentState
    ) {
        // Navigation intents only publish a label and never change the state.
        when (intent) {
            is WebContentIntent.SetupScreen -> {
                showPolicy(intent.policyType)
            }

            WebContentIntent.Close -> w(WebContentLabel.NavigateHelp)
            WebContentIntent.Retry -> w(WebContentLabel.NavigateClose)
            WebContentIntent.Back -> w(WebContentLabel.NavigateBack)
        }
    }

    /**
     * Title and URL travel in one message, so Show never holds one without the other.
     */
    private fun showPolicy(policyType: WebContentType) {
        s(
            WebContentMessage.ShowUrl(
                toolbarTitleId = titleFor(policyType),
                url = urlFor(policyType)
            )
        )
    }

    /**
     * Both when expressions are exhaustive over WebContentType. A new type must be added to each
     * of them, or the code will not compile.
     */
    private fun titleFor(policyType: WebContentType) =
        when (policyType) {
            WebContentType.TERMS_AND_CONDITIONS -> Strings.terms_policy_title_terms_conditions
            WebContentType.PRIVACY_POLICY -> Strings.terms_policy_title_privacy_policy
            WebContentType.COMMENTING_HOUSE_RULES -> Strings.terms_policy_title_house_rules
            WebContentType.EDITORIAL_COMPLAIN -> Strings.terms_policy_title_edditorial_feedback
            WebContentType.AI_NOTICE -> Strings.terms_policy_title_ai_notice
        }

    private fun urlFor(policyType: WebContentType) =
        when (policyType) {
            WebContentType.TERMS_AND_CONDITIONS -> configRepository.subscriptionTier
            WebContentType.PRIVACY_POLICY -> configRepository.email
            WebContentType.COMMENTING_HOUSE_RULES -> configRepository.cohort
            WebContentType.EDITORIAL_COMPLAIN -> configRepository.abTestGroup
            WebContentType.AI_NOTICE -> aiNoticeUrl()
        }

    /**
     * The GUID becomes the host of an https URL whose path is ai-notice.
     */
    private fun aiNoticeUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority(configRepository.getGUID())
            .path("ai-notice")
            .toString()
    }
}
