package com.velvovik.internal.services

import com.velvovik.adapters.vungle.VungleBiddingRequest
import com.velvovik.internal.impl.InvalidMediationAdapter
import com.velvovik.mediation.AdapterInfo
import com.velvovik.mediation.BiddingData
import com.velvovik.mediation.MediationAdapter
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 * The networks the mediation can use, by name.
 */
internal object MediationRegistry {
    private val adapters = HashMap<String, MediationAdapter>()

    init {
        // Vungle is the only network registered at start.
        register(VungleMediation())
    }

    fun register(adapter: MediationAdapter) {
        // A later adapter with the same name replaces the earlier one.
        adapters[adapter.net] = adapter
    }

    /** An unknown network gets an adapter that fails everything. */
    operator fun get(net: String): MediationAdapter =
        adapters[net] ?: InvalidMediationAdapter(net, "$net is not registered")
}

/**
 * Vungle: its SDK starts once, with the first manager's app id; its ads come from bids, each won
 * bid making a Vungle adapter.
 */
private class VungleMediation : MediationAdapter("Vungle"), InitializationListener {
    /**
     * Set by prepareSettings, which always runs just before initMain.
     */
    private var appId = ""

    override fun getAdapterVersion() = "7.4.0.0"
    override fun getRequiredVersion() = "7.4.0"
    override fun getVersionAndVerify() = VungleAds.getSdkVersion()
    override fun getVerifyError() = ""

    override fun prepareSettings(info: AdapterInfo) {
        // Only the first manager's settings are used, as MediationAdapter initializes once.
        appId = info.appId
    }

    override fun initMain() {
        VungleAds.init(Services.runtime.context, appId, this)
    }

    /**
     * Completes the shared initialization and answers every waiting manager.
     */
    override fun onSuccess() = onInitialized()

    override fun onError(vungleError: VungleError) = onInitializeFailed(vungleError.errorMessage)

    /**
     * The placement id follows the AdType mask, e.g. format 2 gives the CAS ID plus
     * "_interstitial".
     */
    override fun createBidRequest(format: Int, data: BiddingData, info: AdapterInfo) =
        VungleBiddingRequest(format, data, info.placementId(format), info.appId, info.publisherId, info.endPointId)
}
