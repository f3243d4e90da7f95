/*
 * Shows a Google Mobile Ads banner inside a container and shifts a content view's padding to make
 * room for it. Each loadBanner call first undoes the previous banner through the stored
 * RemoveBannerHandler, records the content view's padding, builds a new AdView, and hands a
 * PaddingContainerHandler to BannerAdListener for the padding change. The two nested handlers
 * share this instance's logTag, paddingScale and releaseAdView. When this object is added as a
 * lifecycle observer, pause, resume and destroy are forwarded to the current AdView.
 */
package com.beldera.common.ads

import ads.BannerAdListener
import ads.VerticalPadding
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.peekaphone.app.MainActivity
import com.peekaphone.app.PaidEventListenerFactory
import kotlin.math.roundToInt

class AnchoredBannerAd(context: MainActivity, paidEventListenerFactory: PaidEventListenerFactory?) : DefaultLifecycleObserver {
    private val logTag = AnchoredBannerAd::class.simpleName
    private val context: Context = context
    /**
     * Undo action for the current banner; it is null before the first load and cleared once
     * loadBanner consumes it.
     */
    private var removeBannerHandler: RemoveBannerHandler? = null

    /**
     * Screen density, read on first use, used to convert padding values to pixels.
     */
    private val paddingScale = lazy { this.context.resources.displayMetrics.density }

    private val adViewFactory: (Context) -> AdView = { AdView(it) }
    /**
     * Optional; when present, it builds a paid-event listener for each unit id.
     */
    private val paidEventListenerFactory: ((String) -> OnPaidEventListener)? = paidEventListenerFactory

    var adView: AdView? = null
        private set


    /**
     * Used by loadBanner, RemoveBannerHandler and onDestroy; once adView is null, further calls do
     * nothing.
     */
    fun releaseAdView() {
        adView?.removeAllViews()
        adView?.destroy()
        adView = null
    }

    fun loadBanner(view: ViewGroup, container: ViewGroup, unitId: String, padding: VerticalPadding, margin: VerticalPadding) {
        Log.d(logTag, "loadBanner unitId: $unitId")

        // The previous remove handler runs before the padding is read below, so savedPadding holds
        // the padding from before any banner, not the padding the last banner added.
        this.removeBannerHandler?.invoke()
        this.removeBannerHandler = null
        // save the previous padding so the remove handler can restore it
        val savedPadding = VerticalPadding(
            top = view.paddingTop,
            bottom = view.paddingBottom
        )

        val layout = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Whichever padding is larger picks the anchor edge, and a tie such as both zero counts as
        // bottom. Margins are used in pixels as given, while paddings are scaled by density in
        // PaddingContainerHandler.
        if (padding.top > padding.bottom) {
            layout.topMargin = margin.top
        } else {
            layout.bottomMargin = margin.bottom
        }

        val paddingHandler = PaddingContainerHandler(padding = padding, ad = this, view = view)

        // Makes sure no earlier AdView stays alive when the field is replaced just below.
        releaseAdView()
        val listenerHandlers = arrayListOf<() -> Unit>(paddingHandler)
        this.adView = adViewFactory(this.context).apply {
            adListener = BannerAdListener(this@AnchoredBannerAd, listenerHandlers)
            // The paid-event listener is built for the unit id of this load.
            paidEventListenerFactory?.let { setOnPaidEventListener(it(unitId)) }
            adUnitId = unitId
            setAdSize(AdSize.BANNER)
        }

        container.addView(this.adView, layout)
        this.adView?.loadAd(AdRequest.Builder().build())
        // Stored so that the next loadBanner call can restore savedPadding and empty container.
        removeBannerHandler = RemoveBannerHandler(
            ad = this,
            view = view,
            savedPadding = savedPadding,
            container = container
        )
    }

    // Lifecycle callback

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        Log.d(
            logTag,
            "onDestroy called, destroying adView (exists = ${this.adView != null})"
        )
        releaseAdView()
    }

    override fun onResume(lifecycleOwner: LifecycleOwner) {
        Log.d(logTag, "onResume called, resuming adView (exists = ${this.adView != null})")
        this.adView?.resume()
    }

    override fun onPause(lifecycleOwner: LifecycleOwner) {
        Log.d(logTag, "onPause called, pausing adView (exists = ${this.adView != null})")
        this.adView?.pause()
    }

    /**
     * Pads view on the edge chosen by the same top-versus-bottom rule as loadBanner, multiplying
     * by density and rounding: top 50 at density 2.625 gives 131.25, which is set as 131. The
     * other edge keeps its current padding.
     */
    class PaddingContainerHandler(
        private val padding: VerticalPadding,
        private val ad: AnchoredBannerAd,
        private val view: ViewGroup
    ) : () -> Unit {
        override fun invoke() {
            val isTop = this.padding.top > this.padding.bottom
            if (isTop) {
                Log.d(this.ad.logTag, "Padding container top")
                val top = (this.padding.top * ad.paddingScale.value).roundToInt()
                this.view.setPadding(
                    this.view.paddingLeft,
                    top,
                    this.view.paddingRight,
                    this.view.paddingBottom
                )
            } else {
                Log.d(this.ad.logTag, "Padding container bottom")
                val bottom = (this.padding.bottom * ad.paddingScale.value).roundToInt()
                this.view.setPadding(
                    this.view.paddingLeft,
                    this.view.paddingTop,
                    this.view.paddingRight,
                    bottom
                )
            }
        }
    }

    /**
     * Undo step: restores the top and bottom padding saved before the banner, releases the AdView,
     * and removes every child of container, not just the banner.
     */
    class RemoveBannerHandler(
        private val ad: AnchoredBannerAd,
        private val view: ViewGroup,
        private val savedPadding: VerticalPadding,
        private val container: ViewGroup,
    ) : () -> Unit {
        override fun invoke() {
            Log.d(this.ad.logTag, "OnRemoveBannerHandler called")
            this.view.setPadding(
                this.view.paddingLeft,
                this.savedPadding.top,
                this.view.paddingRight,
                this.savedPadding.bottom
            )
            ad.releaseAdView()
            container.removeAllViews()
        }
    }
}
