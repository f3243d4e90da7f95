/*
 * Runs its own LifecycleRegistry and forwards each Activity callback to it as the matching event,
 * so the two banner objects, registered as observers, follow the activity from creation to
 * destruction. Both banners are placed in their layout containers during onCreate, and both pad
 * the shared content view.
 */
package com.peekaphone.app

import ads.VerticalPadding
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.beldera.common.ads.AnchoredAppLovinBannerAd
import com.beldera.common.ads.AnchoredBannerAd

/** Shows the AdMob banner anchored at the bottom and the AppLovin banner anchored at the top. */
class MainActivity : Activity(), LifecycleOwner {
    /**
     * The registry is built with this activity as its owner, and it only moves when the callbacks
     * below push events into it.
     */
    override val lifecycle = LifecycleRegistry(this)
    /**
     * Exposed read-only so tests can reach the banner objects; reading it before onCreate throws.
     */
    lateinit var bannerAd: AnchoredBannerAd
        private set
    lateinit var appLovinBannerAd: AnchoredAppLovinBannerAd
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Gives the AdMob banner a per-unit listener that reports each paid event as revenue.
        bannerAd = AnchoredBannerAd(this, PaidEventListenerFactory())
        appLovinBannerAd = AnchoredAppLovinBannerAd(this)
        // Observers are added before ON_CREATE is sent, so both see the whole sequence from
        // creation.
        lifecycle.addObserver(bannerAd)
        lifecycle.addObserver(appLovinBannerAd)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        val content = requireViewById<ViewGroup>(R.id.main_content)
        // The bottom padding of 50 is in dp, so the content gets 50 times the density, rounded:
        // 138 px at 440dpi.
        bannerAd.loadBanner(
            content, requireViewById(R.id.admob_banner_container), ADMOB_BANNER_UNIT_ID,
            padding = VerticalPadding(top = 0, bottom = 50), margin = VerticalPadding(top = 0, bottom = 0)
        )
        // The MaxAdView must exist before addBannerView places it; position 1 anchors it at the
        // top and pads the content top.
        appLovinBannerAd.createAdView(APP_LOVIN_BANNER_UNIT_ID)
        appLovinBannerAd.addBannerView(content, requireViewById(R.id.applovin_banner_container), 1, 0, 0)
    }

    override fun onStart() {
        super.onStart()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Teardown events go out before the super call, the reverse of the start-up callbacks, which
     * send theirs after it.
     */
    override fun onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    companion object {
        /**
         * Tests import these to check each banner's unit id.
         */
        const val ADMOB_BANNER_UNIT_ID = "admob-banner"
        const val APP_LOVIN_BANNER_UNIT_ID = "applovin-banner"
    }
}
