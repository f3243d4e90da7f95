/*
 * Converts AdValue micros to currency units, so 1,250,000 micros gives 1.25, and reports them for
 * the unit with format BANNER and no network, placement or extra parameters.
 */
package com.peekaphone.app

import ads.AdRevenueReporter
import com.google.android.gms.ads.OnPaidEventListener

/** Gives a banner of the given unit id a listener that reports each paid event's revenue. */
class PaidEventListenerFactory : (String) -> OnPaidEventListener {
    override fun invoke(unitId: String) = OnPaidEventListener { adValue ->
        AdRevenueReporter.reportRevenue(adValue.valueMicros / 1_000_000.0, unitId, null, "BANNER", null, emptyMap())
    }
}
