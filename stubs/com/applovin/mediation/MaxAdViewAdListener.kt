// Stand-in for the AppLovin MAX SDK's ad, error and banner listener types (not served on Maven Central).
package com.applovin.mediation

/**
 * Memberless here, unlike the MAX SDK's MaxAd, which exposes format, network and revenue.
 */
interface MaxAd

interface MaxError

interface MaxAdViewAdListener {
    fun onAdLoaded(maxAd: MaxAd)
    fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError)
    fun onAdClicked(maxAd: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayed(maxAd: MaxAd)
    fun onAdHidden(maxAd: MaxAd)
    fun onAdExpanded(maxAd: MaxAd)
    fun onAdCollapsed(maxAd: MaxAd)
}
