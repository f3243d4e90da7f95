/*
 * Shows an AppLovin MAX banner and forwards its banner revenue events to the app's revenue
 * reporter. The expected order is: createAdView subscribes to the revenue topic and starts the
 * load; addBannerView pads the parent and attaches the view; destroyAdView tears it down, either
 * called directly or through onDestroy when this object observes a lifecycle. The same topic
 * string is used to subscribe, to filter incoming messages and to unsubscribe, so all three must
 * stay identical. Revenue messages for other ad formats are dropped.
 */
package com.beldera.common.ads

import ads.AdRevenueReporter
import ads.BannerSizer
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import banner.BannerPosition
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorSubscriber
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.peekaphone.app.MainActivity
import com.peekaphone.app.R
import crash.CrashReporter
import io.sentry.Sentry

class AnchoredAppLovinBannerAd(context: MainActivity) : DefaultLifecycleObserver, MaxAdViewAdListener, AppLovinCommunicatorSubscriber {
    private val logTag = AnchoredAppLovinBannerAd::class.simpleName
    /**
     * Actions run in the order they were queued on the next onAdLoaded, then the list is cleared,
     * so each queued action runs at most once.
     */
    private val pendingActions = ArrayList<() -> Unit>()
    private val context: Context = context

    /**
     * Null until createAdView runs and again after destroyAdView; only this class assigns it.
     */
    var adView: MaxAdView? = null
        private set


    fun createAdView(unitId: String) {
        Log.d(logTag, "[createAdView] unitId: $unitId")
        // This subscription is paired with the unsubscribe in destroyAdView.
        AppLovinCommunicator.getInstance(context).subscribe(this, "max_revenue_events")
        adView = MaxAdView(unitId, context).apply {
            setListener(this@AnchoredAppLovinBannerAd)
        }
        adView?.loadAd()
    }

    /**
     * Reserves room for the banner by padding parent, then attaches adView to container, so
     * createAdView must have run first. The padding is top plus the banner height dimension, and a
     * bottom banner also adds bottom: with top 0, bottom 24 and height 50 the bottom padding is
     * 74, while a top banner with top 24 gets top padding 74.
     */
    fun addBannerView(parent: ViewGroup, container: ViewGroup, position: Int, top: Int, bottom: Int) {
        Log.d(logTag, "[addView] position: ${BannerPosition.nameOf(position)}")
        val bannerHeight = context.resources.getDimensionPixelSize(R.dimen.app_lovin_banner_height)
        val paddingTop = top + bannerHeight
        // position 1 anchors the banner at the top, anything else at the bottom
        if (position == 1) {
            parent.setPadding(parent.paddingLeft, paddingTop, parent.paddingRight, parent.paddingBottom)
        } else {
            parent.setPadding(parent.paddingLeft, parent.paddingTop, parent.paddingRight, paddingTop + bottom)
        }
        container.addView(this.adView)
    }

    /**
     * Fixed id that names this subscriber to the AppLovin communicator.
     */
    override fun getCommunicatorId(): String {
        return "beldera"
    }

    /**
     * Any exception from reading the message data or from reporting is logged and sent to both
     * crash reporters but not rethrown, so it never leaves this callback.
     */
    override fun onMessageReceived(message: AppLovinCommunicatorMessage) {
        try {
            if ("max_revenue_events" == message.topic) {
                val data = message.messageData
                val adFormat = data.getString("ad_format")

                // The check ignores case, so only banner revenue is reported here; a null format
                // also fails the check and is skipped.
                if (!"BANNER".equals(adFormat, ignoreCase = true)) {
                    Log.d(logTag, "Skipping revenue report for $adFormat ad")
                    return
                }

                val network = data.getString("network_name")
                val adUnitId = data.getString("max_ad_unit_id")
                val placement = data.getString("third_party_ad_placement_id")
                val revenue = data.getDouble("revenue")

                // The extra map tags the report as coming from the banner sender.
                AdRevenueReporter.reportRevenue(
                    revenue,
                    adUnitId,
                    network,
                    adFormat,
                    placement,
                    mapOf("fl_sender" to "bannerAd")
                )
            }
        } catch (e: Exception) {
            Log.e(logTag, "[onMessageReceived] exception during AppLovin revenue report", e)
            CrashReporter.getInstance().recordException(e)
            Sentry.captureException(e)
        }
    }

    private var bannerSizer: BannerSizer? = null

    /**
     * A second call only repeats the unsubscribe, because adView is already null.
     */
    fun destroyAdView() {
        AppLovinCommunicator.getInstance(context).unsubscribe(this, "max_revenue_events")
        adView?.removeAllViews()
        adView?.destroy()
        adView = null
    }


    // Banner ad listener
    override fun onAdLoaded(maxAd: MaxAd) {
        Log.d(logTag, "onAdLoaded called")
        for (action in pendingActions) {
            action()
        }
        pendingActions.clear()
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        Log.e(logTag, "Ad failed to display: $error")
    }

    override fun onAdClicked(maxAd: MaxAd) {
        Log.e(logTag, "Ad clicked")
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.e(logTag, "Ad failed to load: $error")
    }

    override fun onAdDisplayed(maxAd: MaxAd) {}
    override fun onAdHidden(maxAd: MaxAd) {}
    override fun onAdExpanded(maxAd: MaxAd) {}
    override fun onAdCollapsed(maxAd: MaxAd) {}

    // Lifecycle callback

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        // Runs only if this object was added as an observer to a lifecycle; all teardown goes
        // through destroyAdView.
        Log.d(
            logTag,
            "onDestroy called, destroying adView (exists = ${this.adView != null})"
        )
        destroyAdView()
    }
}
