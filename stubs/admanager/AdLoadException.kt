// Stand-in for the display-ads SDK's load failure: the ad view that stayed empty.
package admanager

class AdLoadException(val adView: AdManagerAdView, message: String) : Exception(message)
