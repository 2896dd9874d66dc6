/*
 * Turns intents into state messages or navigation labels for the web content store. Bootstrap
 * dispatches Empty, which the reducer renders as Loading. A SetupScreen intent resolves a title
 * resource and a URL for the policy type and dispatches both in one ShowUrl message. Close, Retry
 * and Back only publish labels and leave the state unchanged.
 */
package com.jaltevio.myaccount.ui.webcontent

import android.net.Uri
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentIntent
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentLabel
import com.jaltevio.myaccount.ui.webcontent.WebContentContract.WebContentState
import com.jaltevio.navigation.model.WebContentType
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.R.string as Strings
import config.ConfigRepository
import kotlinx.coroutines.CoroutineDispatcher

internal class WebContentExecutor(
    private val configRepository: ConfigRepository,
    private val mainContext: CoroutineDispatcher,
) : CoroutineExecutor<
        WebContentIntent,
        WebContentAction,
        WebContentState,
        WebContentMessage,
        WebContentLabel,>(mainContext) {

    override fun executeAction(
        action: WebContentAction,
    ) {
        // Bootstrap is the only action, and the store's bootstrapper sends it at startup.
        when (action) {
            is WebContentAction.Bootstrap -> {
                dispatch(WebContentMessage.Empty)
            }
        }
    }

    override fun executeIntent(
        intent: WebContentIntent,
    ) {
        when (intent) {
            is WebContentIntent.SetupScreen -> {
                showPolicy(intent.policyType)
            }

            // These labels reach the fragment's handleLabel, and the state stays as it was.
            WebContentIntent.Close -> publish(WebContentLabel.NavigateClose)
            WebContentIntent.Retry -> publish(WebContentLabel.NavigateHelp)
            WebContentIntent.Back -> publish(WebContentLabel.NavigateBack)
        }
    }

    private fun showPolicy(policyType: WebContentType) {
        dispatch(
            WebContentMessage.ShowUrl(
                toolbarTitleId = titleFor(policyType),
                url = urlFor(policyType)
            )
        )
    }

    /**
     * Both lookups are exhaustive when expressions with no else branch, so a new WebContentType
     * constant will not compile until it has both a title and a URL.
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
            // These values are read from ConfigRepository when SetupScreen is handled and are not
            // cached here.
            WebContentType.TERMS_AND_CONDITIONS -> configRepository.termsUrl
            WebContentType.PRIVACY_POLICY -> configRepository.privacyUrl
            WebContentType.COMMENTING_HOUSE_RULES -> configRepository.houseRulesUrl
            WebContentType.EDITORIAL_COMPLAIN -> configRepository.editorialComplaintsUrl
            WebContentType.AI_NOTICE -> aiNoticeUrl()
        }

    /**
     * The site's host becomes the host of an https URL whose path is ai-notice.
     */
    private fun aiNoticeUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority(configRepository.siteHost)
            .path("ai-notice")
            .toString()
    }
}
