package config

import android.content.Context
import com.solrodor.news.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The addresses of the app's own web pages and its feedback e-mail, from its resources (`config_account.xml`; a flavour sets its own).
 */
class ConfigRepository @Inject constructor(@ApplicationContext private val context: Context) {
    val termsUrl: String get() = context.getString(R.string.config_terms_url)
    val privacyUrl: String get() = context.getString(R.string.config_privacy_url)
    val houseRulesUrl: String get() = context.getString(R.string.config_house_rules_url)
    val editorialComplaintsUrl: String get() = context.getString(R.string.config_editorial_complaints_url)
    val feedbackEmail: String get() = context.getString(R.string.config_feedback_email)

    /** The site's host: the first of the app's web domains. */
    val siteHost: String get() = context.resources.getStringArray(R.array.deep_link_domains).first()
}
