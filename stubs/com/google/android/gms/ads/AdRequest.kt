// Stand-in for the Google Mobile Ads SDK's AdRequest (not served on Maven Central).
package com.google.android.gms.ads

class AdRequest private constructor() {
    /**
     * Offers no options here, unlike the SDK builder.
     */
    class Builder {
        fun build() = AdRequest()
    }
}
