/*
 * Delivers ad status events to an AdStatusHandler: schedule stores an event code and payload and
 * posts this task to the main dispatcher, and run forwards them through dispatchCallback, which
 * maps each code to a handler method.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.sdk.base.Dispatcher
import ads.AdImpression
import ads.AdStatusHandler
import ads.ImpressionTracker

internal class CallbackTask(
    private val callback: AdStatusHandler?
) : Runnable {

    var callbackType = -1
    var payload: Any = Unit

    /**
     * run reads the fields only when it executes, so a second schedule before then makes both
     * posted runs deliver the latest type and payload; with no callback nothing is posted.
     */
    fun schedule(type: Int, payload: Any) {
        callbackType = type
        this.payload = payload
        if (callback != null) {
            Dispatcher.main.post(this)
        }
    }

    override fun run() {
        callback?.let { dispatchCallback(it, callbackType, payload) }
    }

    companion object {

        fun dispatchCallback(
            callback: AdStatusHandler,
            type: Int,
            payload: Any
        ) {
            // Any throwable from a handler method or a failed payload cast is logged and dropped,
            // and unknown codes do nothing.
            try {
                when (type) {
                    0 -> callback.onShown()
                    1 -> callback.onComplete()
                    2 -> callback.onClosed()
                    3 -> callback.onError(payload as String)
                    // Each nested call has its own try, so a failing onError still lets onClosed
                    // run; code 7 likewise sends onImpression, then trackImpression only when the
                    // handler is an ImpressionTracker.
                    4 -> {
                        dispatchCallback(callback, 3, payload)
                        dispatchCallback(callback, 2, payload)
                    }
                    5 -> callback.onImpression(payload as AdImpression)
                    6 -> (callback as? ImpressionTracker)?.trackImpression(payload as AdImpression)
                    7 -> {
                        dispatchCallback(callback, 5, payload)
                        dispatchCallback(callback, 6, payload)
                    }
                }
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Callback: $type: ${e.javaClass.name}", e)
            }
        }
    }
}
