package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import ads.AdError
import ads.AdType
import com.velvovik.internal.content.AdImpressionInfo
import com.velvovik.internal.services.Services
import com.velvovik.sdk.base.Analytics

/**
 * Base of a network's ad adapter: one placement, loaded once and shown once. The network
 * callbacks below are reported to the listener, shows with CallbackTask's event types.
 */
abstract class TextureRegion(private val placementId: String) {

    interface Listener {
        fun onAdapterLoaded(adapter: TextureRegion)
        fun onAdapterFailed(type: AdType, error: AdError)

        /** type is a CallbackTask type (0 shown, 1 complete, 2 closed, 3 error, 7 impression) or CLICKED. */
        fun onAdapterEvent(adapter: TextureRegion, type: Int, payload: Any)
    }

    var listener: Listener? = null
    var adType = AdType.Interstitial
    var network = ""

    /** Price per thousand impressions from the bid. */
    var cpm = 0.0
    private var waitForPayments = false
    private var creativeIdentifier: String? = null
    private var state = IDLE
    private var impressionSent = false

    var errorCode = 0
        private set
    var errorMessage: String? = null
        private set

    fun getPlacementId() = placementId

    /** No user id is given to the networks by this app. */
    fun getUserID() = ""

    fun getContext(): Context = Services.runtime.context

    /** With true the impression is reported on the network's revenue callback, else when shown. */
    fun setWaitForPayments(wait: Boolean) {
        waitForPayments = wait
    }

    fun setCreativeIdentifier(id: String?) {
        creativeIdentifier = id
    }

    /**
     * Loading, failed or disposed ads are not cached.
     */
    open fun isAdCached() = state == LOADED

    open fun disposeAd() {
        state = IDLE
    }

    abstract fun requestAd()

    open fun showAd(activity: Activity) {
        onAdNotReadyToShow()
    }

    fun loadAd() {
        // Set before requestAd, since a network may report the load before requestAd returns.
        state = LOADING
        try {
            requestAd()
        } catch (e: Exception) {
            // A throwing request becomes a load failure, so the listener always hears back.
            onAdFailedToLoad(e.toString(), 0)
        }
    }

    fun show(activity: Activity) {
        // Reset per show, so each show reports one impression.
        impressionSent = false
        showAd(activity)
    }

    fun onAdLoaded() {
        state = LOADED
        listener?.onAdapterLoaded(this)
    }

    /** delay: seconds the network asks to wait before the next load (the manager loads again on its next ready check). */
    fun onAdFailedToLoad(message: String?, code: Int, delay: Int) {
        // Back to IDLE, so isAdCached is false and the ad can load again.
        state = IDLE
        errorCode = code
        errorMessage = message
        // Without a message the text carries the code, e.g. "Load failed (4)".
        listener?.onAdapterFailed(adType, AdError(code, message ?: "Load failed ($code)"))
    }

    /**
     * -1 means the network asked for no delay.
     */
    fun onAdFailedToLoad(message: String?, code: Int) = onAdFailedToLoad(message, code, -1)

    fun onAdFailedToLoad(code: Int) = onAdFailedToLoad(null, code, -1)

    fun onAdShown() {
        listener?.onAdapterEvent(this, 0, Unit)
        // Without waiting for payment, the impression is reported when shown.
        if (!waitForPayments) onAdRevenuePaid()
    }

    fun onAdRevenuePaid() {
        // Both the show and the revenue callback may arrive; only the first one reports.
        if (impressionSent) return
        impressionSent = true
        // cpm is per thousand, so one impression is cpm / 1000, e.g. 2.5 gives 0.0025.
        val impression = AdImpressionInfo(adType, network, placementId, creativeIdentifier, 0, cpm / 1000.0)
        Analytics.logImpression(impression)
        listener?.onAdapterEvent(this, 7, impression)
    }

    fun onAdCompleted() {
        listener?.onAdapterEvent(this, 1, Unit)
    }

    fun onAdClosed() {
        listener?.onAdapterEvent(this, 2, Unit)
    }

    fun onAdClicked() {
        listener?.onAdapterEvent(this, CLICKED, Unit)
    }

    fun onAdNotReadyToShow() {
        listener?.onAdapterEvent(this, 3, "Ad not ready")
    }

    fun onAdFailedToShow(error: Throwable) {
        listener?.onAdapterEvent(this, 3, error.message ?: error.toString())
    }

    companion object {
        /**
         * Outside the CallbackTask types 0 to 3 and 7.
         */
        const val CLICKED = 8
        private const val IDLE = 0
        private const val LOADING = 1
        private const val LOADED = 2
    }
}
