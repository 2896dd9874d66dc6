/*
 * Builds navigation directions for the main graph from a link's target. Each subclass fixes its
 * destination id through the constructor and builds a new argument Bundle on each read of
 * arguments. Being data classes, two destinations with equal arguments compare equal.
 */
package destinations

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.navigation.model.WebContentType
import com.solrodor.news.R

/**
 * Destinations of the main navigation graph that links lead to. Each destination's id is its
 * [actionId]; the properties are its arguments, under the same names.
 */
sealed class LinkDestination(override val actionId: Int) : NavDirections {

    data class ArticleNavigation(val articleId: String, val utmParams: String?, val referrer: String?) :
        LinkDestination(R.id.articleNavigation) {
        /**
         * The article id goes under SingleArticleActivity's extra key rather than under its
         * property name. A null utmParams or referrer is still put, as a null value.
         */
        override val arguments: Bundle
            get() = bundleOf(SingleArticleActivity.EXTRA_ARTICLE_ID to articleId, "utmParams" to utmParams, "referrer" to referrer)
    }

    data class WebContentNavigation(val type: WebContentType) : LinkDestination(R.id.webContentNavigation) {
        /**
         * bundleOf accepts the type only if it is one a Bundle can hold; otherwise reading
         * arguments throws.
         */
        override val arguments: Bundle
            get() = bundleOf("webContentType" to type)
    }

    data class EmailVerificationNavigation(val verificationToken: String) :
        LinkDestination(R.id.emailVerificationNavigation) {
        override val arguments: Bundle
            get() = bundleOf("verificationToken" to verificationToken)
    }

    data class ResetPasswordNavigation(val resetToken: String) : LinkDestination(R.id.resetPasswordNavigation) {
        override val arguments: Bundle
            get() = bundleOf("resetToken" to resetToken)
    }
}
