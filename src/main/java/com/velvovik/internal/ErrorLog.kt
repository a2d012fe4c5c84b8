package com.velvovik.internal

import android.util.Log

internal object ErrorLog {
    /** Logs cause's class after message, with the stack of error. */
    fun report(cause: Throwable, message: String, tag: String, error: Throwable?) {
        // The text comes from cause; the logged stack comes from error, which may be null.
        Log.e(tag, message + cause.javaClass.name + ": " + cause.message, error)
    }
}
