// Stand-in for the Google Mobile Ads SDK's AdListener (not served on Maven Central).
package com.google.android.gms.ads

/**
 * Only onAdLoaded here; the SDK class has more callbacks.
 */
abstract class AdListener {
    open fun onAdLoaded() {}
}
