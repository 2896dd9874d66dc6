// Stand-in for the ad-config (header bidding) service, which cannot be reached here: it has no
// config ids, so adverts are requested without a format.
package ozone

import javax.inject.Inject

class OzoneConfigIdProvider @Inject constructor() {
    fun getInArticleConfigId(): String? = null
    fun getTopConfigId(): String? = null
    fun onAdsLoaded() = Unit
}
