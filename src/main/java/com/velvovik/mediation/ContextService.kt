/*
 * Holds the application and a weak reference to the current activity. Both are set only by
 * setActivity, so neither is available before the first call.
 */
package com.velvovik.mediation

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The application and the current activity the mediation works with.
 */
class ContextService {
    private var app: Application? = null
    /**
     * Weak, so a finished activity can be collected, after which currentActivity returns null.
     */
    private var activity: WeakReference<Activity>? = null

    val application: Application
        get() = app ?: throw IllegalStateException("No manager was built yet")

    val context: Context
        get() = application

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
        app = activity.application
    }

    fun currentActivity(): Activity? = activity?.get()

    fun currentContext(): Context? = currentActivity() ?: app
}
