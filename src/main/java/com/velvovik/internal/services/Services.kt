package com.velvovik.internal.services

import android.app.Activity
import com.velvovik.internal.impl.AdsSettingsImpl
import com.velvovik.internal.impl.MediationManager
import com.velvovik.mediation.ContextService
import java.lang.ref.WeakReference

/**
 * State shared by the whole mediation.
 */
internal object Services {
    @JvmStatic
    var debugMode = false

    /**
     * One holder for every manager, pointing at the latest activity given.
     */
    val runtime = ContextService()

    /** Built managers by CAS ID. */
    val managers = HashMap<String, WeakReference<MediationManager>>()

    val settings = AdsSettingsImpl()

    /**
     * Where bid requests go (scheme, host and port): the system property velvovik.bidServer, else
     * a bid server on this machine.
     */
    @JvmStatic
    var bidServer: String = System.getProperty("velvovik.bidServer") ?: "http://127.0.0.1:8087"

    /** The Yandex metrics class; throws when that SDK is not in the app. */
    val metrics: Any
        get() = Class.forName("com.yandex.metrica.YandexMetrica")

    /**
     * Fixed at 1.0, so network prices pass unchanged.
     */
    private val priceRate = PriceRate(1.0)

    fun contextServiceFor(activity: Activity): ContextService {
        // Also stores the application, without which runtime.context throws.
        runtime.setActivity(activity)
        return runtime
    }

    fun priceRate() = priceRate

    /** Factor applied to every network price. */
    class PriceRate(private val multiplier: Double) {
        fun multiplier() = multiplier
    }
}
