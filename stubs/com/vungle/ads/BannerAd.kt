// Stand-in for the Vungle SDK's banner (com.vungle.ads.BannerAd, BannerView, BannerAdSize): after a
// load the ad offers its view; the view reports start and impression once it is on screen.
package com.vungle.ads

import android.content.Context
import android.widget.RelativeLayout

enum class BannerAdSize(val width: Int, val height: Int) {
    BANNER(320, 50),
    BANNER_LEADERBOARD(728, 90),
    VUNGLE_MREC(300, 250),
}

class BannerAd(context: Context, placementId: String, val adSize: BannerAdSize) : BaseAd(context, placementId) {
    private var view: BannerView? = null

    /** The view of a loaded ad; null before the load and after finishAd. */
    val bannerView: BannerView?
        get() {
            if (view == null && canPlayAd()) view = BannerView(context, this)
            return view
        }

    fun finishAd() {
        view = null
        adListener = null
    }

    internal fun onShown() {
        playLoaded({ it.onAdStart(this) }, { it.onAdImpression(this) })
    }
}

class BannerView internal constructor(context: Context, private val ad: BannerAd) : RelativeLayout(context) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ad.onShown()
    }
}
