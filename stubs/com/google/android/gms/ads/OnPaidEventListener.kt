// Stand-in for the Google Mobile Ads SDK's OnPaidEventListener and AdValue (not served on Maven Central).
package com.google.android.gms.ads

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

/**
 * Carries only micros, whereas the SDK's AdValue also has a currency and a precision.
 */
class AdValue(val valueMicros: Long)
