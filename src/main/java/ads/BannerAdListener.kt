/*
 * On every onAdLoaded call the handlers run in list order, after a debug line with the banner's
 * unit id, which reads null when the ad has no view.
 */
package ads

import android.util.Log
import com.beldera.common.ads.AnchoredBannerAd
import com.google.android.gms.ads.AdListener

/** Runs each handler once the banner of the given ad reports that it loaded. */
class BannerAdListener(private val ad: AnchoredBannerAd, private val handlers: List<() -> Unit>) : AdListener() {
    override fun onAdLoaded() {
        Log.d(BannerAdListener::class.simpleName, "onAdLoaded ${ad.adView?.adUnitId}")
        handlers.forEach { it() }
    }
}
