/*
 * Forwards analytics events to Firebase Analytics. It looks up getInstance and logEvent by
 * reflection on the first event, then caches the instance and the method for later calls.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.os.Bundle
import com.velvovik.internal.services.Services
import com.velvovik.sdk.base.Analytics
import com.google.firebase.analytics.FirebaseAnalytics
import java.lang.reflect.Method

internal class FirebaseEventLogger: Analytics.EventLogger {

    private var firebaseInstance: Any? = null
    private var logEventMethod: Method? = null

    override fun logEvent(eventName: String, content: Bundle) {
        // If the lookup throws, nothing is cached and the exception reaches the caller, so the
        // next event tries the lookup again.
        if (firebaseInstance == null) {
            firebaseInstance = FirebaseAnalytics::class.java
                .getMethod("getInstance", Context::class.java)
                .invoke(null, Services.runtime.context)!!
            logEventMethod = FirebaseAnalytics::class.java
                .getMethod("logEvent", String::class.java, Bundle::class.java)
        }
        val instance = firebaseInstance ?: return
        val logEvent = logEventMethod ?: return
        logEvent.invoke(instance, eventName, content)
    }
}
