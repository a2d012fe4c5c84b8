/*
 * Loads a Vungle native ad for the mediation layer and renders it into a view once it has loaded.
 * requestAd creates the ad with an activity, loads the markup and keeps the ad in the ad field.
 * onAdLoaded ignores callbacks from any other ad, then schedules renderNativeView on the main
 * thread, which wraps the ad in VungleNativeAd and builds the view. nativeAd is set only when a
 * view was produced, and isAdCached depends on it. disposeAd sends nativeAd through the
 * main-thread destroy path, where onDestroyMainThread releases it.
 */
package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.mediation.AdAdapter
import com.velvovik.sdk.base.SdkBase
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleError

class VungleNativeAdapter(id: String, private val adMarkup: String?) : AdAdapter(id),
    NativeAdListener {

    private var view: View? = null

    fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? {
        return view
    }

    private var ad: NativeAd? = null
    private var nativeAd: VungleNativeAd? = null

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeAd)
        nativeAd = null
        ad = null
        setView(null)
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && nativeAd != null
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {

    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        VungleErrorMapper.handleLoadError(this, adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Play failures are reported as load failures.
        onAdFailedToLoad(baseAd, adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // After disposeAd clears ad, a late callback fails this identity check and renders
        // nothing.
        if (ad != baseAd) return
        setCreativeIdentifier(baseAd.creativeId)
        SdkBase.runOnMainThread(10) { renderNativeView(this) }
    }

    override fun onAdStart(baseAd: BaseAd) {

    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is VungleNativeAd) {
            target.release()
        }
    }

    override fun requestAd() {
        val ad = NativeAd(findActivity(), getPlacementId())
        ad.adListener = this
        ad.setAdOptionsPosition(1)
        ad.load(adMarkup)
        this.ad = ad
    }

    companion object {
        private fun renderNativeView(adapter: VungleNativeAdapter) {
            // Returns without rendering if the adapter was disposed before this scheduled call
            // ran.
            val ad = adapter.ad ?: return
            val nativeAd = VungleNativeAd(ad)
            adapter.setView(nativeAd.createView(adapter, adapter.getSize()))
            // If createView produced no view, nativeAd stays null, so isAdCached stays false.
            if (adapter.getView() != null) {
                adapter.nativeAd = nativeAd
            }
        }
    }
}
