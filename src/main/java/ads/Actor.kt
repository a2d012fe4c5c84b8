package ads

import android.app.Activity

/**
 * The mediation manager: one per CAS ID. Its ready checks and show calls keep the tree's names:
 * isReady and onActivityResumed are the rewarded ad's, isActive and setupActivity the
 * interstitial's.
 */
interface Actor {
    fun getManagerId(): String

    /** True when a rewarded ad is loaded. */
    fun isReady(): Boolean

    /** True when an interstitial is loaded and the interstitial interval has passed. */
    fun isActive(): Boolean

    fun isAdTypeSupported(type: AdType): Boolean

    /** Shows the loaded interstitial, reporting to the callback. */
    fun setupActivity(activity: Activity, callback: AdStatusHandler?)

    /** Shows the loaded rewarded ad, reporting to the callback. */
    fun onActivityResumed(activity: Activity, callback: AdStatusHandler?)
}
