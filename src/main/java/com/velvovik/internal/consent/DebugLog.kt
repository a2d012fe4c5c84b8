/*
 * Writes one log line at the given priority and tag, made of source, separator and message joined.
 */
package com.velvovik.internal.consent

import android.util.Log

internal object DebugLog {
    fun log(source: String, separator: String, message: String, priority: Int, tag: String) {
        Log.println(priority, tag, source + separator + message)
    }
}
