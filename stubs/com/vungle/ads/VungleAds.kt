// Stand-in for the Vungle SDK (com.vungle.ads), an Android ad service: only the members the
// mediation adapters call. Ads load and play locally, calling their listeners as the SDK does.
package com.vungle.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

object VungleAds {
    private var initialized = false

    /** When not 0, every following load fails with a VungleError of this code (set by tests). */
    @JvmStatic
    var loadErrorCode = 0

    internal val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(context: Context, appId: String, callback: InitializationListener) {
        main.post {
            initialized = appId.isNotEmpty()
            if (initialized) callback.onSuccess() else callback.onError(VungleError(2, "App id is empty"))
        }
    }

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun getSdkVersion() = "7.4.0"

    @JvmStatic
    fun getBiddingToken(context: Context): String? =
        if (initialized) UUID.randomUUID().toString() + ":" + context.packageName else null
}

interface InitializationListener {
    fun onSuccess()
    fun onError(vungleError: VungleError)
}
