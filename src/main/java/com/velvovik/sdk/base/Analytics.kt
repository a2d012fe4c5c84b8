/*
 * Turns each ad impression into an analytics event and hands it to the assigned EventLogger; with
 * no logger set, nothing happens. A logger that throws only triggers a warning.
 */
package com.velvovik.sdk.base

import android.os.Bundle
import android.util.Log
import ads.AdImpression

/**
 * Logs every ad impression as a "cas_impression" event when a logger is set.
 */
object Analytics {
    interface EventLogger {
        fun logEvent(eventName: String, content: Bundle)
    }

    var logger: EventLogger? = null

    fun logImpression(impression: AdImpression) {
        // Copying the property into a local keeps the null check and the later call on one
        // reference, even if logger is reassigned meanwhile.
        val logger = logger ?: return
        val content = Bundle()
        content.putString("ad_platform", "CAS")
        content.putString("ad_source", impression.network)
        content.putString("ad_format", impression.adType.name)
        content.putString("ad_unit_name", impression.identifier)
        // cpm is per thousand impressions, so value is the revenue of this one impression: a cpm
        // of 2.5 gives 0.0025.
        content.putDouble("value", impression.cpm / 1000.0)
        content.putString("currency", "USD")
        try {
            logger.logEvent("cas_impression", content)
        } catch (e: Exception) {
            Log.w("CAS.AI", "Impression not logged: $e")
        }
    }
}
