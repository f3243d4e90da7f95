/*
 * Callers pass revenue in currency units; null strings print as null, and the log tag is the
 * object's simple name, which tests filter by.
 */
package ads

import android.util.Log

/** Reports ad revenue as one log line that carries every value given. */
object AdRevenueReporter {
    fun reportRevenue(
        revenue: Double,
        adUnitId: String?,
        network: String?,
        adFormat: String?,
        placement: String?,
        params: Map<String, String>
    ) {
        Log.i(
            AdRevenueReporter::class.simpleName,
            "revenue=$revenue adUnitId=$adUnitId network=$network adFormat=$adFormat placement=$placement params=$params"
        )
    }
}
