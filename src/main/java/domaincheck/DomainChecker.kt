package domaincheck

import android.content.Context
import com.solrodor.news.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Tells the app's own web domains (resource `deep_link_domains`, subdomains included) from others.
 */
class DomainChecker @Inject constructor(@ApplicationContext private val context: Context) {

    fun isKnownDomain(host: String): Boolean =
        context.resources.getStringArray(R.array.deep_link_domains).any { domain ->
            host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
        }
}
