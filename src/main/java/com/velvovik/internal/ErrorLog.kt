package com.velvovik.internal

import android.util.Log

internal object ErrorLog {
    /** Logs cause's class after message, with the stack of t. */
    fun report(cause: Throwable, message: String, tag: String, t: Throwable?) {
        Log.e(tag, message + cause.javaClass.name + ": " + cause.message, t)
    }
}
