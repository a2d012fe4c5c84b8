// Stand-in for the Vungle SDK's ads (com.vungle.ads): load an ad markup, then play it, calling the
// listener in the SDK's order (loaded; start, impression, [rewarded,] end) on the main thread.
package com.vungle.ads

import android.content.Context

interface BaseAdListener {
    fun onAdLoaded(baseAd: BaseAd)
    fun onAdStart(baseAd: BaseAd)
    fun onAdImpression(baseAd: BaseAd)
    fun onAdEnd(baseAd: BaseAd)
    fun onAdClicked(baseAd: BaseAd)
    fun onAdLeftApplication(baseAd: BaseAd)
    fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError)
    fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError)
}

interface InterstitialAdListener : BaseAdListener
interface RewardedAdListener : BaseAdListener {
    fun onAdRewarded(baseAd: BaseAd)
}
interface BannerAdListener : BaseAdListener
interface NativeAdListener : BaseAdListener

abstract class BaseAd(val context: Context, val placementId: String) {
    var adListener: BaseAdListener? = null
    var creativeId: String = ""
        private set
    private var loaded = false

    fun canPlayAd() = loaded

    fun load(adMarkup: String?) {
        VungleAds.main.post {
            val code = VungleAds.loadErrorCode
            when {
                code != 0 -> adListener?.onAdFailedToLoad(this, VungleError(code, "Load failed ($code)"))
                // A null markup fails here, while the SDK loads a placement with no markup from
                // its own server.
                adMarkup.isNullOrEmpty() -> adListener?.onAdFailedToLoad(this, VungleError(10001, "No ad markup"))
                else -> {
                    // A hex hashCode of the markup, not the creative id the SDK reads from the ad.
                    creativeId = Integer.toHexString(adMarkup.hashCode())
                    loaded = true
                    adListener?.onAdLoaded(this)
                }
            }
        }
    }

    /** Plays a loaded ad once: start, impression, then the subclass's end steps. */
    protected fun playLoaded(vararg steps: (BaseAdListener) -> Unit) {
        val listener = adListener ?: return
        if (!loaded) {
            VungleAds.main.post { listener.onAdFailedToPlay(this, VungleError(210, "Ad not loaded or already played")) }
            return
        }
        loaded = false
        for (step in steps) VungleAds.main.post { step(listener) }
    }
}

abstract class FullscreenAd(context: Context, placementId: String) : BaseAd(context, placementId) {
    open fun play(context: Context?) {
        // Only calls the listener; the SDK also opens an activity that shows the ad.
        playLoaded({ it.onAdStart(this) }, { it.onAdImpression(this) }, { it.onAdEnd(this) })
    }
}

class InterstitialAd(context: Context, placementId: String) : FullscreenAd(context, placementId)

class RewardedAd(context: Context, placementId: String) : FullscreenAd(context, placementId) {
    var userId: String? = null
        private set

    fun setUserId(id: String) {
        userId = id
    }

    override fun play(context: Context?) {
        playLoaded({ it.onAdStart(this) }, { it.onAdImpression(this) },
            { (it as? RewardedAdListener)?.onAdRewarded(this) }, { it.onAdEnd(this) })
    }
}
