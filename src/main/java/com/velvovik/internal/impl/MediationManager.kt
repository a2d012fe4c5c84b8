/*
 * Each manager drives one network adapter, taken from MediationRegistry by name, and keeps state
 * per ad type in maps. loading holds the types with a request in flight, loaded holds the adapter
 * waiting to be shown, and handlers holds the show callback of each shown adapter. Network
 * initialization must report before any ad loads; until then, banner requests queue in
 * waitingBanners. Interstitial and rewarded loads report to this manager and banner loads to their
 * view, while show events reach the caller through CallbackTask.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.os.SystemClock
import android.util.Log
import ads.Actor
import ads.AdError
import ads.AdFormat
import ads.AdStatusHandler
import ads.AdType
import ads.InitResult
import ads.MediationListener
import com.velvovik.internal.content.CallbackTask
import com.velvovik.internal.services.MediationRegistry
import com.velvovik.internal.services.Services
import com.velvovik.mediation.AdAdapter
import com.velvovik.mediation.AdapterInfo
import com.velvovik.mediation.BiddingData
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.TextureRegion
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidRequestBase
import com.velvovik.sdk.base.Analytics
import com.velvovik.sdk.base.CallbackList
import java.lang.ref.WeakReference

/**
 * The manager of one CAS ID: initializes the network, keeps one interstitial and one rewarded ad
 * loaded (each from a won bid) and shows them, reporting through CallbackTask. Banners are
 * loaded for their BannerViewImpl.
 */
internal class MediationManager(builder: MediationManagerBuilder) : Actor, TextureRegion.Listener {

    private val managerId = builder.getCasId()
    private val adTypeMask = builder.getAdTypeMask()
    private val info = AdapterInfo(managerId)
    private val network = MediationRegistry["Vungle"]
    val listeners = CallbackList<MediationListener>()
    /**
     * Null until the network reports, then set whether it succeeded or failed, so isInitialized
     * means the answer is known, not that it worked.
     */
    private var result: InitResult? = null
    private val loaded = HashMap<AdType, TextureRegion>()
    /**
     * A guard against two requests for one type: load returns when add finds the type already
     * present.
     */
    private val loading = HashSet<AdType>()
    private val handlers = HashMap<TextureRegion, AdStatusHandler?>()
    /**
     * Views that asked for a banner before initialization reported; they are served once it
     * succeeds.
     */
    private val waitingBanners = ArrayList<BannerViewImpl>()
    /**
     * elapsedRealtime of the last interstitial show; -1 means none yet, which skips the interval
     * check.
     */
    private var lastInterstitialTime = -1L

    init {
        builder.getListener()?.let(listeners::addListener)
        // The map holds a weak reference, so it does not keep the manager alive, and a later
        // manager with the same CAS ID replaces this entry.
        Services.managers[managerId] = WeakReference(this)
        // Set only when no logger exists, so the first manager's logger is kept.
        if (Analytics.logger == null) Analytics.logger = FirebaseEventLogger()
        // initialize calls done at once if the network already finished, so this call comes after
        // the listener is added and the fields are set.
        network.initialize(info, ::onNetworkInitialized)
    }

    fun isInitialized() = result != null

    /**
     * Throws until the network has reported.
     */
    fun initResult(): InitResult = result ?: throw IllegalStateException("Not initialized")

    private fun onNetworkInitialized(adapter: MediationAdapter) {
        // A failure reported without a message gets the default text.
        val error = if (adapter.isInitialized()) null else adapter.getErrorMessage() ?: "Initialization failed"
        val result = InitResult(error, this, null, false)
        this.result = result
        listeners.notifyAndClear { it.onResult(result) }
        if (error != null) {
            Log.e("CAS.AI", "Manager $managerId: $error")
            // On failure the preloads are skipped and queued banner views stay in waitingBanners.
            return
        }
        // Preloads one interstitial and one rewarded ad; load skips any type outside the mask.
        for (type in arrayOf(AdType.Interstitial, AdType.Rewarded)) load(type)
        waitingBanners.forEach(::loadBanner)
        waitingBanners.clear()
    }

    override fun getManagerId() = managerId

    override fun isRewardedAdReady() = isLoaded(AdType.Rewarded)

    override fun isInterstitialReady(): Boolean {
        val interval = Services.settings.getInterstitialInterval() * 1000L
        // For example, an interval of 30 s with the last show 20000 ms ago gives 20000 < 30000, so
        // this returns false without checking the loaded ad; at 31000 ms ago it falls through. A
        // zero interval never blocks.
        if (lastInterstitialTime >= 0 && SystemClock.elapsedRealtime() - lastInterstitialTime < interval) return false
        return isLoaded(AdType.Interstitial)
    }

    override fun isAdTypeSupported(type: AdType) = (adTypeMask and type.mask) != 0

    override fun showInterstitial(activity: Activity, callback: AdStatusHandler?) {
        if (!isInterstitialReady()) {
            // 3 is the error event type, so the caller hears of the failure by the same path as a
            // failed show.
            CallbackTask(callback).schedule(3, "Ad not ready")
            return
        }
        // The time is stamped before showing, so the interval counts from the attempt even if the
        // show then fails.
        lastInterstitialTime = SystemClock.elapsedRealtime()
        show(AdType.Interstitial, activity, callback)
    }

    override fun showRewardedAd(activity: Activity, callback: AdStatusHandler?) {
        if (!isRewardedAdReady()) {
            CallbackTask(callback).schedule(3, "Ad not ready")
            return
        }
        show(AdType.Rewarded, activity, callback)
    }

    private fun show(type: AdType, activity: Activity, callback: AdStatusHandler?) {
        // Removal makes each loaded ad shown once; the slot stays empty until a new load lands.
        val adapter = loaded.remove(type) ?: return
        // The callback is keyed by adapter, so events of this show reach it in onAdapterEvent.
        handlers[adapter] = callback
        adapter.show(activity)
    }

    /** A loaded ad of the type; with none, a load starts and the answer is false. */
    private fun isLoaded(type: AdType): Boolean {
        val adapter = loaded[type]
        if (adapter != null && adapter.isAdCached()) return true
        // An adapter that lost its cache is disposed and dropped, then a fresh load starts, so a
        // ready check also triggers reloads.
        if (adapter != null) {
            loaded.remove(type)
            adapter.disposeAd()
        }
        load(type)
        return false
    }

    private fun load(type: AdType) {
        // Returns for an unsupported type, a network that is not ready, or a type already loading.
        // loading.add comes last, so a type is marked only when the request will really go out.
        if (!isAdTypeSupported(type) || !network.isInitialized() || !loading.add(type)) return
        loadAd(type, this, AdFormat.BANNER)
    }

    /** Loads the view's next banner, once the network is ready. */
    fun loadBanner(view: BannerViewImpl) {
        // The order matters. An unsupported type fails with code 6 even before init, a ready
        // network loads at the view's size, an init that has not reported queues the view, and a
        // failed init fails the view with code 7.
        when {
            !isAdTypeSupported(AdType.Banner) -> view.onAdapterFailed(AdType.Banner, AdError(6, "Banner is not enabled"))
            network.isInitialized() -> loadAd(AdType.Banner, view, view.size)
            result == null -> waitingBanners += view
            else -> view.onAdapterFailed(AdType.Banner, AdError(7, "Not initialized"))
        }
    }

    /** Requests a bid for the type; the won bid's adapter loads and reports to listener. */
    private fun loadAd(type: AdType, listener: TextureRegion.Listener, size: AdFormat) {
        // Every auction uses a floor of 0.0 and a 5000 ms timeout.
        val data = BiddingData(0.0, 5000)
        val request = network.createBidRequest(type.mask, data, info)
        if (request == null) {
            // A network that does not bid fails at once with code 6, reported to the same listener
            // a load would use.
            listener.onAdapterFailed(type, AdError(6, "${network.net} does not bid"))
            return
        }
        request.listener = BidRequestBase.Listener { bid, error ->
            if (error != null) {
                listener.onAdapterFailed(type, error)
                return@Listener
            }
            // The won bid's adapter gets its type, network name and price before loadAd, so its
            // later callbacks and impressions carry them. For example, a price of 2.0 gives an
            // impression value of 0.002.
            val adapter = bid.createAdapter()
            adapter.adType = type
            adapter.network = network.net
            adapter.cpm = bid.price
            // The listener is this manager for full-screen ads and the view for banners.
            adapter.listener = listener
            (adapter as? AdAdapter)?.setSize(size)
            adapter.loadAd()
        }
        try {
            request.requestBid(BidRequest(Services.runtime.context, type.mask, size, data))
        } catch (e: Exception) {
            // A throwing request becomes a load failure with code 0; when this manager is the
            // listener, that also clears the loading mark.
            listener.onAdapterFailed(type, AdError(0, e.toString()))
        }
    }

    override fun onAdapterLoaded(adapter: TextureRegion) {
        // Clearing the mark lets the next load of this type go through.
        loading.remove(adapter.adType)
        loaded[adapter.adType] = adapter
    }

    override fun onAdapterFailed(type: AdType, error: AdError) {
        // Only the loading mark is cleared and no retry is planned here; the next ready check or a
        // closed show loads again.
        loading.remove(type)
        if (Services.debugMode) Log.d("CAS.AI", "$type load failed: ${error.code} ${error.message}")
    }

    override fun onAdapterEvent(adapter: TextureRegion, type: Int, payload: Any) {
        // Clicks are not passed to the show callback.
        if (type == TextureRegion.CLICKED) return
        // Events go to the callback stored at show time; an adapter with no entry passes null.
        CallbackTask(handlers[adapter]).schedule(type, payload)
        // A closed or failed show ends the ad; the next one loads at once.
        if (type == 2 || type == 3) {
            // Removing the handler ends callbacks for this show; the reload still obeys the
            // loading guard and the mask.
            handlers.remove(adapter)
            adapter.disposeAd()
            load(adapter.adType)
        }
    }
}
