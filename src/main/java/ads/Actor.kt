package ads

import android.app.Activity

/**
 * The mediation manager: one per CAS ID.
 */
interface Actor {
    /**
     * Identifies this manager. There is one manager per CAS ID.
     */
    fun getManagerId(): String

    /** True when a rewarded ad is loaded. */
    fun isRewardedAdReady(): Boolean

    /** True when an interstitial is loaded and the interstitial interval has passed. */
    fun isInterstitialReady(): Boolean

    /**
     * Says whether this manager handles the given ad type. The show methods below accept a null
     * callback.
     */
    fun isAdTypeSupported(type: AdType): Boolean

    /** Shows the loaded interstitial, reporting to the callback. */
    fun showInterstitial(activity: Activity, callback: AdStatusHandler?)

    /** Shows the loaded rewarded ad, reporting to the callback. */
    fun showRewardedAd(activity: Activity, callback: AdStatusHandler?)
}
