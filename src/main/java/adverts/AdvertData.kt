package adverts

import advert.AdTargeting

/**
 * One advert request: the ad unit, its targeting and, with the ad-config service on, its format.
 */
data class AdvertData(val adUnitId: String, val targeting: AdTargeting, val adFormatInfo: AdFormatInfo?) {
    data class AdFormatInfo(val configId: String, val appPage: String)
}
