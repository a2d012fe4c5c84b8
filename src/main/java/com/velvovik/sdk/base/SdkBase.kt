/*
 * Static helpers for Java callers: a connectivity check and delayed posting to the shared
 * main-thread handler.
 */
package com.velvovik.sdk.base

import android.net.ConnectivityManager
import com.velvovik.internal.services.Services

object SdkBase {
    @JvmStatic
    fun isConnected(): Boolean {
        val manager = Services.runtime.context.getSystemService(ConnectivityManager::class.java)
        // A missing ConnectivityManager or no active network both count as offline.
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun runOnMainThread(delayMillis: Long, block: () -> Unit) {
        Dispatcher.main.postDelayed(block, delayMillis)
    }
}
