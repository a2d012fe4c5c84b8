/*
 * Collects options for a mediation manager through chained with-calls and then produces an Actor.
 * build resolves a ContextService for the activity, and initManager chooses the result: an inert
 * InvalidMediationManager outside the main process or without a usable CAS ID, an existing manager
 * already registered under the same ID, or a new MediationManager that is handed this builder.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log
import com.velvovik.internal.services.MediationRegistry
import com.velvovik.internal.services.Services
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.ProcessCheck
import ads.Actor
import ads.AdFlow
import ads.AdType
import ads.InitResult
import ads.MediationListener
import api.Mediation

internal class MediationManagerBuilder : Mediation.Builder {

    private var contextService: ContextService? = null
    private var listener: MediationListener? = null
    private var demoMode: Boolean = false
    private var casId: String = ""
    /**
     * This is the bit mask of enabled ad types, 0x7 unless withAdTypes replaces it.
     */
    private var adTypeMask = 0x7
    private var extraInfo: String = ""
    private var flow: AdFlow? = null

    fun getListener() = listener
    fun getAdTypeMask() = adTypeMask
    fun getCasId(): String = casId

    private val extras = HashMap<String, Any>()

    @Suppress("UNUSED")
    private var androidLegacyExtras: String? = null

    @Suppress("UNUSED")
    private var androidLegacyLogTag: String? = null

    /**
     * Each call replaces the mask rather than adding to it: no arguments leave 0, and types with
     * masks 0x1 and 0x4 give 0x5.
     */
    override fun withAdTypes(vararg adTypes: AdType): Mediation.Builder {
        adTypeMask = 0
        for (type in adTypes) {
            adTypeMask = adTypeMask or type.mask
        }
        return this
    }

    override fun withListener(listener: MediationListener): Mediation.Builder {
        this.listener = listener
        return this
    }

    override fun withDemoMode(enable: Boolean): Mediation.Builder {
        demoMode = enable
        return this
    }

    override fun withCasId(casId: String): Mediation.Builder {
        this.casId = casId
        return this
    }

    override fun withFlow(flow: AdFlow): Mediation.Builder {
        this.flow = flow
        return this
    }

    override fun build(context: Activity): Actor {
        return initManager(Services.contextServiceFor(context))
    }

    fun initManager(contextService: ContextService): Actor {
        val context = contextService.application
        // In a secondary process no real manager is built and debug mode is switched off, while
        // the Yandex adapter may still start there, with any failure ignored.
        if (!ProcessCheck.isMainProcess(context)) {
            Log.d("CAS.AI", "Second process initialized!\n" +
                    "The second process could be created by services such as Yandex App Metric.\n" +
                    "The code in the Application.onCreate() method runs for each processes.\n" +
                    "Make sure the third party libraries is initialized in the main process only.")
            Services.debugMode = false

            try {
                Services.metrics.javaClass
                MediationRegistry["Yandex"].initMainFromSecondProcess(context)
            } catch (ignored: Throwable) {
            }
            // This is returned with casId as it stands, even when it is empty.
            return InvalidMediationManager(casId)
        }
        this.contextService = contextService

        // An empty ID becomes demo in demo mode; otherwise the call throws when there is no
        // listener, and with a listener it reports a failed InitResult that carries the invalid
        // manager.
        if (casId.isEmpty()) {
            if (demoMode) {
                casId = "demo"
            } else {
                Log.e("CAS.AI", "The CAS ID cannot be empty. " +
                        "You can use .withCasId(BuildConfig.APPLICATION_ID) to set CAS ID for your application.")
                if (listener == null) {
                    throw RuntimeException("The CAS ID cannot be empty. " +
                            "You can use .withCasId(BuildConfig.APPLICATION_ID) to set CAS ID for your application.")
                }

                return InvalidMediationManager("Invalid").also {
                    listener?.onResult(InitResult("Not registered ID", it, null, false))
                }
            }
        }

        // When the entry is missing or its get returns null, a new manager is built under this ID.
        val existInstance = Services.managers[casId]
        val existManager = existInstance?.get()

        if (existManager != null) {
            if (Services.debugMode) {
                Log.d("CAS.AI", "MediationManager with ID $casId already initialized")
            }

            // A listener is answered at once if initialization has already finished; otherwise it
            // is queued on the existing manager and notified later.
            listener?.let {
                if (existManager.isInitialized()) {
                    it.onResult(existManager.initResult())
                } else {
                    existManager.listeners.addListener(it)
                }
            }

            return existManager
        }

        // The new manager receives the builder itself, so it sees the options as they stand at
        // this call.
        return MediationManager(this)
    }
}
