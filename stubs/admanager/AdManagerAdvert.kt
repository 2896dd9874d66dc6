// An advert in the display-ads SDK's ad view (the stand-in AdManagerAdView).
package admanager

import advert.Advert

class AdManagerAdvert(private val adView: AdManagerAdView) : Advert {
    override fun pause() = adView.pause()
    override fun resume() = adView.resume()
    override fun destroy() = adView.destroy()
    override fun isAttached(): Boolean = adView.isAttachedToWindow
}
