/*
 * Reuses the interstitial adapter's callbacks for a Vungle rewarded ad, reporting the reward as
 * completion and passing the user id to the ad only when it is not empty.
 */
package com.velvovik.adapters.vungle

import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener

class VungleRewardedAdapter(id: String, adMarkup: String?) :
    VungleInterstitialAdapter(id, adMarkup), RewardedAdListener {

    override fun onAdRewarded(baseAd: BaseAd) {
        onAdCompleted()
    }

    override fun requestAd() {
        val ad = RewardedAd(getContext().applicationContext, getPlacementId())
        ad.adListener = this
        if (getUserID().isNotEmpty()) {
            ad.setUserId(getUserID())
        }
        ad.load(getAdMarkup())
        setAd(ad)
    }
}
