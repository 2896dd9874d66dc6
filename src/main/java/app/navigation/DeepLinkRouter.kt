/*
 * Routes an incoming intent or link URI to a screen. handleIntent first looks for an article id
 * extra and opens that article directly. Otherwise it passes the intent's data URI to routeUri,
 * which accepts only http or https links on a domain the DomainChecker knows. routeUri then picks,
 * in order, the subscription flow, an article, one of three web content pages, email verification
 * or password reset, or else tracks the link and opens home. Failures raised through require or
 * requireNotNull are caught and logged in handleIntent, and handled article and auth intents are
 * replaced on the activity with an empty one.
 */
package app.navigation

import analytics.AnalyticsRepository
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.navigation.findNavController
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.navigation.model.WebContentType
import core.ArticleLink
import deeplink.DeepLinkHandler
import destinations.LinkDestination
import domaincheck.DomainChecker
import logging.AppLog
import com.solrodor.news.R.id as NavIds
import navigator.AppNavigator
import routing.DeepLinkEvent
import routing.NavigationExt
import routing.SubscriptionListener
import strings.StringUtils
import subscription.SubscriptionRepository
import urls.UriUtils

class DeepLinkRouter(
    private val navigation: AppNavigator,
    private val analyticsRepository: AnalyticsRepository,
    private val domainChecker: DomainChecker,
    private val subscriptionRepository: SubscriptionRepository
) : DeepLinkHandler {

    /**
     * A missing vtoken parameter yields an empty string, which is still passed on as the token.
     */
    private fun extractVerificationToken(uri: Uri): String {
        return uri.getQueryParameter("vtoken").orEmpty()
    }

    /**
     * Empty when absent, so neither the email-verification case nor the reset case matches and the
     * link is opened as a URL.
     */
    private fun extractVerificationType(uri: Uri): String {
        return uri.getQueryParameter("vtype").orEmpty()
    }

    /**
     * Exact match only, so "/auth/" or "/auth/x" does not count as an auth link.
     */
    private fun isAuthPath(uri: Uri): Boolean = uri.path == "/auth"

    /**
     * Compared the same way as the "premium" segment below, so letter case does not matter; a null
     * scheme matches neither.
     */
    private fun isHttpScheme(scheme: String?): Boolean {
        return StringUtils.equals("http", scheme, true) || StringUtils.equals("https", scheme, true)
    }

    /**
     * The full URI string is logged and reported to analytics as the screen name.
     */
    private fun trackDeepLink(uri: String) {
        AppLog.logger.info("Track main screen opened using deep link: %s", uri)
        analyticsRepository.trackScreen(screen = uri)
    }

    override fun handleIntent(activity: Activity, intent: Intent) {
        val referrer = intent.getStringExtra("referrer")
        try {
            // The article id extra takes priority over the data URI and skips the scheme and
            // domain checks.
            if (intent.hasExtra("articleID")) {
                val articleId = intent.getStringExtra("articleID")
                val utmParams = intent.getStringExtra("utmParams")
                // TextUtils.isEmpty is true for null or "", so passing this check also keeps the
                // articleId!! below from failing.
                require(!TextUtils.isEmpty(articleId)) { "Uri cannot be null" }
                // Requires the activity's layout to contain frMainNavHost; a null lookup throws
                // NullPointerException, which is outside the IllegalArgumentException catch.
                val navController = activity.findViewById<View>(NavIds.frMainNavHost)!!.findNavController()
                NavigationExt.navigate(
                    navController,
                    LinkDestination.ArticleNavigation(articleId!!, utmParams, referrer)
                )
                // Replace the handled intent with an empty one
                activity.intent = Intent()
                return
            }

            // An intent with neither the article extra nor data ends here with
            // IllegalArgumentException, which the catch logs.
            val uri = requireNotNull(intent.data) { "Uri cannot be null" }

            routeUri(activity = activity, uri = uri, referrer = referrer)
        } catch (e: IllegalArgumentException) {
            // Either value may be null; string concatenation then logs it as the text "null".
            val articleId = "articleId=" + intent.getStringExtra("articleID")
            val data = "data=" + intent.data
            AppLog.logger.error(e, "Invalid URI: $articleId, $data") // ktlint-disable
        }
    }

    /**
     * Throws IllegalArgumentException for a non-web scheme or an unknown host; only calls made
     * through handleIntent have that caught. The branches are tried in order and the first match
     * wins.
     */
    fun routeUri(activity: Activity, uri: Uri, referrer: String?) {
        require(isHttpScheme(uri.scheme)) { "Unknown schema" }
        // A URI without a host is checked as an empty string.
        require(domainChecker.isKnownDomain(uri.host.orEmpty())) { "Unknown host" }

        // A link ending in "premium" in any letter case opens the subscription flow for
        // non-subscribers, on a screen that offers it
        if (StringUtils.equals(uri.lastPathSegment, "premium", true)) {
            // The event is sent only if the activity implements SubscriptionListener; subscribers
            // get no action.
            if (!subscriptionRepository.hasActiveSubscription()) {
                (activity as? SubscriptionListener)?.onEvent(DeepLinkEvent.Subscribe(SubscriptionTrigger.AD_FREE))
            }
            // Returning here keeps a premium link from being treated as an article or as the home
            // fallback.
            return
        }

        // ArticleLink decides from the full URI string whether the link is an article and supplies
        // its id.
        val link = ArticleLink(uri.toString())
        if (link.isArticle()) {
            val articleId = link.getArticleId()
            // The whole query string, decoded, is passed as the utm parameters; it is null when
            // the URI has no query.
            val utmParams = uri.query?.let { UriUtils.decode(it) }
            val navController = activity.findViewById<View>(NavIds.frMainNavHost)!!.findNavController()
            NavigationExt.navigate(
                navController,
                LinkDestination.ArticleNavigation(articleId, utmParams, referrer)
            )
        } else {
            // The three web page cases differ only in the WebContentType they pass.
            when {
                // privacy-notice path segment
                uri.lastPathSegment?.let { StringUtils.equals(it, "privacy-notice", true) } == true -> {
                    val navController = activity.findViewById<View>(NavIds.frMainNavHost)!!.findNavController()
                    NavigationExt.navigate(
                        navController,
                        direction = LinkDestination.WebContentNavigation(
                            type = WebContentType.PRIVACY_POLICY
                        )
                    )
                }

                // terms-conditions path segment
                uri.lastPathSegment?.let { StringUtils.equals(it, "terms-conditions", true) } == true -> {
                    val navController = activity.findViewById<View>(NavIds.frMainNavHost)!!.findNavController()
                    NavigationExt.navigate(
                        navController,
                        direction = LinkDestination.WebContentNavigation(
                            type = WebContentType.TERMS_AND_CONDITIONS
                        )
                    )
                }

                // ai-notice path segment
                uri.lastPathSegment?.let { StringUtils.equals(it, "ai-notice", true) } == true -> {
                    val navController = activity.findViewById<View>(NavIds.frMainNavHost)!!.findNavController()
                    NavigationExt.navigate(
                        navController,
                        direction = LinkDestination.WebContentNavigation(
                            type = WebContentType.AI_NOTICE
                        )
                    )
                }

                // auth link: email verification, password reset, or else the link itself is opened
                isAuthPath(uri) -> {
                    // Both query values are read first; the same token serves either email
                    // verification or password reset, depending on vtype.
                    val token = extractVerificationToken(uri)
                    val type = extractVerificationType(uri)

                    // For example, /auth?vtype=emailverification&vtoken=abc opens email
                    // verification with the token "abc".
                    if (StringUtils.equals(type, "emailverification", true)) {
                        NavigationExt.navigate(
                            activity.findViewById<View>(NavIds.frMainNavHost)!!
                                .findNavController(),
                            LinkDestination.EmailVerificationNavigation(
                                verificationToken = token
                            )
                        )
                    } else if (StringUtils.equals(type, "reset", true)) {
                        NavigationExt.navigate(
                            activity.findViewById<View>(NavIds.frMainNavHost)!!
                                .findNavController(),
                            LinkDestination.ResetPasswordNavigation(
                                resetToken = token
                            )
                        )
                    } else {
                        // Any other vtype, or none, hands the full link to the navigator's
                        // openUrl.
                        navigation.openUrl(activity, uri.toString())
                    }

                    // Replace the handled intent with an empty one
                    activity.intent = Intent()
                }

                // any other link is tracked and the home screen is opened
                else -> {
                    trackDeepLink(uri.toString())
                    navigation.openHome(activity)
                }
            }
        }
    }
}
