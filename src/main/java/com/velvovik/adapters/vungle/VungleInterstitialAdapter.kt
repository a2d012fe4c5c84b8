/*
 * Adapts a Vungle interstitial ad to the mediation TextureRegion. requestAd creates and loads the
 * ad with the application context and stores it through setAd. Vungle listener callbacks are
 * forwarded as load, show, click, close and revenue events, and showAd plays the stored ad on the
 * given activity. The class is open so that a subclass can load a different full-screen ad into
 * the same field while keeping these callbacks.
 */
package com.velvovik.adapters.vungle

import android.app.Activity
import com.velvovik.mediation.TextureRegion
import com.vungle.ads.BaseAd
import com.vungle.ads.FullscreenAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError

open class VungleInterstitialAdapter(id: String, private val adMarkup: String?) :
    TextureRegion(id), InterstitialAdListener {

    protected fun getAdMarkup() = adMarkup

    private var ad: FullscreenAd? = null

    protected fun setAd(fullscreenAd: FullscreenAd?) {
        this.ad = fullscreenAd
    }

    init {
        setWaitForPayments(true)
    }

    override fun disposeAd() {
        super.disposeAd()
        // Clearing the reference makes isAdCached false and makes showAd report that the ad is not
        // ready.
        ad = null
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && ad != null
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        onAdClosed()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        VungleErrorMapper.handleLoadError(this, adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Unlike load failures, play failures go through the show mapping.
        VungleErrorMapper.handleShowError(this, adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {

    }

    override fun onAdLoaded(baseAd: BaseAd) {
        setCreativeIdentifier(baseAd.creativeId)
        onAdLoaded()
    }

    override fun onAdStart(baseAd: BaseAd) {
        onAdShown()
    }

    override fun requestAd() {
        val ad = InterstitialAd(getContext().applicationContext, getPlacementId())
        ad.adListener = this
        ad.load(adMarkup)
        setAd(ad)
    }

    override fun showAd(activity: Activity) {
        val ad = ad
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        ad.play(activity)
    }

}
