// Stand-in for the AppLovin MAX SDK's banner view (not served on Maven Central): no ad network is
// reached; loadAd reports the ad as loaded at once.
package com.applovin.mediation.ads

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(val adUnitId: String, context: Context) : FrameLayout(context) {
    private var listener: MaxAdViewAdListener? = null
    var isDestroyed = false
        private set

    fun setListener(listener: MaxAdViewAdListener?) { this.listener = listener }
    fun loadAd() { listener?.onAdLoaded(object : MaxAd {}) }
    /**
     * Only sets a flag here, whereas the MAX SDK's destroy also releases the view's ad.
     */
    fun destroy() { isDestroyed = true }
}
