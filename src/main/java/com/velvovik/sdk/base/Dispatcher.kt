/*
 * One shared main-looper Handler, created lazily on first access.
 */
package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper

object Dispatcher {
    val main: Handler by lazy { Handler(Looper.getMainLooper()) }
}
