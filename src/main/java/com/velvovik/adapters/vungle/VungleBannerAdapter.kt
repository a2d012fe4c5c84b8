/*
 * Wraps a Vungle banner ad as a mediation adapter. requestAd hands off to the main thread, where
 * onRequestMainThread builds a BannerAd of the chosen size, makes this object its listener and
 * starts loading the markup. Vungle callbacks come back through the listener methods: a successful
 * load publishes the banner's view and creative id before reporting success, and failures go
 * through VungleErrorMapper. The ad and view fields are shared state that disposeAd clears, and
 * the ad itself is finished through the main-thread destroy path.
 */
package com.velvovik.adapters.vungle

import android.view.Gravity
import com.velvovik.mediation.AdAdapter
import com.vungle.ads.BannerAd
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BannerView
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import com.vungle.ads.BannerAdSize

class VungleBannerAdapter(id: String, private val adMarkup: String?) : AdAdapter(id), BannerAdListener {

    private var view: BannerView? = null

    override fun getView(): BannerView? {
        return view
    }

    fun setView(bannerView: BannerView?) {
        this.view = bannerView
    }

    init {
        setWaitForPayments(true)
    }

    private var ad: BannerAd? = null

    override fun disposeAd() {
        super.disposeAd()

        destroyMainThread(ad)
        ad = null
        setView(null)
    }

    override fun isAdCached(): Boolean {
        return ad != null && super.isAdCached()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {}

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        VungleErrorMapper.handleLoadError(this, adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Play failures are reported as load failures, so they go through the same code mapping.
        onAdFailedToLoad(baseAd, adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdLoaded(baseAd: BaseAd) {
        // A callback that arrives after disposeAd has cleared the ad, or one that produced no
        // banner view, returns here, and onAdLoaded is never reported.
        val ad = ad ?: return
        val bannerView = ad.bannerView ?: return
        bannerView.layoutParams = createLayoutParams()
        bannerView.gravity = Gravity.CENTER
        setView(bannerView)
        setCreativeIdentifier(baseAd.creativeId)
        onAdLoaded()
    }

    override fun onAdStart(baseAd: BaseAd) {}

    override fun onDestroyMainThread(target: Any) {
        if (target is BannerAd) {
            target.finishAd()
        }
    }

    override fun onRequestMainThread() {
        // Size ids 1 and 2 have their own entries; any other id falls back to BannerAdSize.BANNER.
        val size: BannerAdSize = when (getSizeId()) {
            1 -> BannerAdSize.BANNER_LEADERBOARD
            2 -> BannerAdSize.VUNGLE_MREC
            else -> BannerAdSize.BANNER
        }
        val ad = BannerAd(getContext(), getPlacementId(), size)
        ad.adListener = this
        ad.load(adMarkup)
        this.ad = ad
    }

    override fun requestAd() {
        requestMainThread()
    }
}
