package com.velvovik.internal.impl

import android.app.Activity
import com.velvovik.sdk.base.CallbackList
import ads.Actor
import ads.AdStatusHandler
import ads.AdType

/**
 * Returned when no working manager can be made; no ad of it is ever ready, and it supports no ad
 * type.
 */
internal class InvalidMediationManager(
    private val managerID: String
): Actor {

    private val callbacks = CallbackList<AdStatusHandler>()

    override fun getManagerId(): String {
        return managerID
    }

    override fun isRewardedAdReady(): Boolean {
        return false
    }

    override fun isInterstitialReady(): Boolean {
        return false
    }

    override fun isAdTypeSupported(type: AdType): Boolean {
        return false
    }

    /**
     * Show calls are ignored and never reach the callback.
     */
    override fun showInterstitial(
        activity: Activity,
        callback: AdStatusHandler?
    ) {

    }

    override fun showRewardedAd(activity: Activity, callback: AdStatusHandler?) {

    }
}
