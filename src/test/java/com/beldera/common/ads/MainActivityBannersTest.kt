/*
 * Robolectric tests run MainActivity with the stub ad SDKs, whose views load at once, and check
 * banner placement, content padding, lifecycle handling and revenue reporting. JUnit makes a new
 * class instance for each test, so the fields below build a fresh activity every time. Revenue,
 * skip and crash reports are read back from ShadowLog under their class-name tags. Messages reach
 * the AppLovin banner through the shared communicator, which delivers them during publish, so
 * assertions can follow right after.
 */
package com.beldera.common.ads

import ads.AdRevenueReporter
import ads.VerticalPadding
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.peekaphone.app.MainActivity
import com.peekaphone.app.MainActivity.Companion.ADMOB_BANNER_UNIT_ID
import com.peekaphone.app.MainActivity.Companion.APP_LOVIN_BANNER_UNIT_ID
import com.peekaphone.app.R
import crash.CrashReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Starts MainActivity as Android would; each test destroys it so that no banner outlives it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityBannersTest {
    /**
     * setup() runs create, start, postCreate, resume and visible, so onCreate has already created
     * and loaded both banners when the fields below read them.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val content = activity.requireViewById<ViewGroup>(R.id.main_content)
    private val bannerAd = activity.bannerAd
    /**
     * The views are captured now because teardown nulls the objects' adView references, and
     * several tests check the destroyed views afterwards.
     */
    private val adView = bannerAd.adView!!
    private val appLovinAd = activity.appLovinBannerAd
    private val maxAdView = appLovinAd.adView!!

    @After
    fun destroyActivity() {
        // Skips teardown for tests that already destroyed the activity, so the destroy events are
        // not sent twice.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
    }

    /**
     * Every revenue report is one message under AdRevenueReporter's tag, so this lists all reports
     * made so far in the test.
     */
    private fun reports() = ShadowLog.getLogsForTag(AdRevenueReporter::class.simpleName).map { it.msg }

    private fun padding(view: View) = listOf(view.paddingTop, view.paddingBottom)

    @Test
    fun startShowsAdMobBannerAtBottomAndAppLovinBannerAtTop() {
        // Each banner view must be the first child of its own container from the layout.
        assertSame(adView, activity.requireViewById<ViewGroup>(R.id.admob_banner_container).getChildAt(0))
        assertEquals(ADMOB_BANNER_UNIT_ID, adView.adUnitId)
        assertSame(AdSize.BANNER, adView.size)
        assertSame(maxAdView, activity.requireViewById<ViewGroup>(R.id.applovin_banner_container).getChildAt(0))
        assertEquals(APP_LOVIN_BANNER_UNIT_ID, maxAdView.adUnitId)
        val appLovinHeight = activity.resources.getDimensionPixelSize(R.dimen.app_lovin_banner_height)
        // The top-anchored AppLovin banner pads the content top by its height dimension in pixels,
        // and AdMob's 50dp bottom is 50 px at Robolectric's default density of 1.
        assertEquals(listOf(appLovinHeight, 50), padding(content))
    }

    @Test
    @Config(qualifiers = "440dpi")
    fun adMobPaddingIsDpTimesDensityRounded() {
        // A .5 result shows that the dp value is rounded; truncating it would give 137.
        assertEquals(138, content.paddingBottom) // 50dp x 2.75 = 137.5
    }

    @Test
    fun adMobTopAnchorUsesTopMarginAndPaddingWhileEqualCountsAsBottom() {
        val view = FrameLayout(activity)
        val container = RelativeLayout(activity)
        val margin = VerticalPadding(top = 7, bottom = 9)
        // Top padding 40 over bottom 0 picks the top anchor, so only the top margin 7 and top
        // padding 40 are applied and the bottom values stay zero.
        bannerAd.loadBanner(view, container, "top", VerticalPadding(top = 40, bottom = 0), margin)
        var layout = bannerAd.adView!!.layoutParams as RelativeLayout.LayoutParams
        assertEquals(listOf(7, 0, 40, 0), listOf(layout.topMargin, layout.bottomMargin) + padding(view))

        // Equal top and bottom padding counts as the bottom anchor, so the bottom margin 9 and
        // bottom padding 20 apply instead.
        bannerAd.loadBanner(view, container, "equal", VerticalPadding(top = 20, bottom = 20), margin)
        // Read again because each load creates a new AdView.
        layout = bannerAd.adView!!.layoutParams as RelativeLayout.LayoutParams
        assertEquals(listOf(0, 9, 0, 20), listOf(layout.topMargin, layout.bottomMargin) + padding(view))
    }

    @Test
    fun nextAdMobLoadRestoresSavedPaddingAndEmptiesContainer() {
        // The padding of 3 and 4 set here is what the first load must save.
        val view = FrameLayout(activity).apply { setPadding(0, 3, 0, 4) }
        val container = RelativeLayout(activity)
        bannerAd.loadBanner(view, container, "first", VerticalPadding(top = 0, bottom = 50), VerticalPadding(0, 0))
        val first = bannerAd.adView!!
        // A stray child that the next load has to remove.
        container.addView(View(activity))

        // The second load destroys the first view, empties the container, restores the saved
        // padding and then applies its top 30, so the bottom goes back to 4 instead of keeping 50.
        bannerAd.loadBanner(view, container, "second", VerticalPadding(top = 30, bottom = 0), VerticalPadding(0, 0))
        assertTrue(first.isDestroyed)
        assertEquals(1, container.childCount)
        assertSame(bannerAd.adView, container.getChildAt(0))
        assertEquals(listOf(30, 4), padding(view))
    }

    @Test
    fun lifecyclePausesResumesAndReleasesAdMobBanner() {
        // The controller's pause and resume reach the banner object as lifecycle events, and it
        // passes them on to its AdView.
        controller.pause()
        assertTrue(adView.isPaused)
        controller.resume()
        assertFalse(adView.isPaused)
        controller.pause().stop().destroy()
        assertTrue(adView.isDestroyed)
        // ON_DESTROY destroys the view and also drops the reference, which leaves adView null.
        assertNull(bannerAd.adView)
    }

    @Test
    fun adMobPaidEventReportsRevenueForUnitId() {
        // 1,250,000 micros become 1.25 in the report; the space that ends the prefix stops a
        // longer unit id with the same start from matching.
        adView.paidEventListener!!.onPaidEvent(AdValue(1_250_000))
        assertTrue(reports().any { it.startsWith("revenue=1.25 adUnitId=$ADMOB_BANNER_UNIT_ID ") })
    }

    @Test
    fun appLovinBannerPadsTopOrBottomWithInsets() {
        (maxAdView.parent as ViewGroup).removeView(maxAdView)
        val top = FrameLayout(activity)
        // The same MaxAdView is moved on each call, so it is detached from its previous container
        // before each one, since Android will not add a view that already has a parent.
        appLovinAd.addBannerView(top, FrameLayout(activity), 1, 10, 20)
        val bottom = FrameLayout(activity)
        (maxAdView.parent as ViewGroup).removeView(maxAdView)
        appLovinAd.addBannerView(bottom, FrameLayout(activity), 2, 10, 20)
        // Position 1 pads only the top of its view and position 2 only the bottom, and the other
        // side stays 0.
        assertEquals(listOf(60, 0, 0, 80), padding(top) + padding(bottom))
    }

    /**
     * Publishes on the topic the AppLovin banner subscribes to; the communicator delivers during
     * this call, so the effects can be checked right after it.
     */
    private fun publish(data: Bundle?) = AppLovinCommunicator.getInstance(activity)
        .publish(AppLovinCommunicatorMessage(data, "max_revenue_events"))

    /**
     * A revenue message carrying every field that shows up in the report: format, network, unit
     * id, placement and revenue.
     */
    private fun publishRevenue(format: String?, revenue: Double) = publish(Bundle().apply {
        putString("ad_format", format)
        putString("network_name", "net")
        putString("max_ad_unit_id", APP_LOVIN_BANNER_UNIT_ID)
        putString("third_party_ad_placement_id", "place")
        putDouble("revenue", revenue)
    })

    /**
     * Matches the whole report line, including the params map the banner adds, so a wrong or
     * missing field fails the match.
     */
    private fun reported(revenue: Double) = reports().contains(
        "revenue=$revenue adUnitId=$APP_LOVIN_BANNER_UNIT_ID network=net adFormat=BANNER " +
            "placement=place params={fl_sender=bannerAd}"
    )

    @Test
    fun appLovinBannerRevenueIsReportedAndOtherFormatsSkipped() {
        publishRevenue("BANNER", 0.42)
        assertTrue(reported(0.42))
        publishRevenue("INTER", 0.43)
        publishRevenue(null, 0.44)
        // Only the BANNER message led to a report, which also shows that the AdMob banner made
        // none during setup.
        assertEquals(1, reports().size)
        // The INTER message and the null format are each logged as skipped under the AppLovin
        // banner's tag instead.
        val skipped = ShadowLog.getLogsForTag(AnchoredAppLovinBannerAd::class.simpleName).map { it.msg }
        assertTrue(skipped.containsAll(listOf("Skipping revenue report for INTER ad", "Skipping revenue report for null ad")))
    }

    @Test
    fun failedAppLovinRevenueReportIsRecordedAndDoesNotEscape() {
        // A null bundle makes the handler throw NullPointerException, which is caught and recorded
        // once through CrashReporter, and publish returns normally.
        publish(null)
        assertTrue(ShadowLog.getLogsForTag(CrashReporter::class.simpleName).single().throwable is NullPointerException)
    }

    @Test
    fun appLovinTeardownEndsSubscriptionAndDropsViewOnce() {
        // Destroying the activity ends the subscription and destroys and drops the MaxAdView.
        controller.pause().stop().destroy()
        assertTrue(maxAdView.isDestroyed)
        assertNull(appLovinAd.adView)
        // A second destroyAdView finds no view and leaves adView null without failing.
        appLovinAd.destroyAdView()
        assertNull(appLovinAd.adView)
        // No subscriber remains on the topic, so this message produces no report.
        publishRevenue("BANNER", 0.45)
        assertFalse(reported(0.45))
    }
}
