// Stand-in for the Google Mobile Ads SDK's AdView (not served on Maven Central): no ad network is
// reached; loadAd reports the ad as loaded at once.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null
    var adUnitId: String? = null
    var size: AdSize? = null
        private set
    /** Read by the ad network's side to send an AdValue. */
    var paidEventListener: OnPaidEventListener? = null
        private set
    var isPaused = false
        private set
    var isDestroyed = false
        private set

    fun setOnPaidEventListener(listener: OnPaidEventListener?) { paidEventListener = listener }
    fun setAdSize(adSize: AdSize) { size = adSize }
    fun loadAd(request: AdRequest) { adListener?.onAdLoaded() }
    /**
     * pause, resume and destroy only record state here, whereas the SDK calls also pause and
     * release the ad.
     */
    fun pause() { isPaused = true }
    fun resume() { isPaused = false }
    fun destroy() { isDestroyed = true }
}
