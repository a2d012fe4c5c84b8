// Stand-in for the Vungle SDK's placement model (com.vungle.ads.internal.model.Placement).
package com.vungle.ads.internal.model

class Placement(val type: String, val headerBidding: Boolean) {
    fun isInterstitial() = type == "interstitial"
    fun isRewardedVideo() = type == "rewarded"
    fun isNative() = type == "native"
    fun isMREC() = type == "mrec"
    fun isBannerNonMREC() = type == "banner"
}
