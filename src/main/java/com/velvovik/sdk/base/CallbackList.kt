package com.velvovik.sdk.base

/**
 * Listeners waiting for one result.
 */
class CallbackList<T> {
    private val listeners = ArrayList<T>()

    fun addListener(listener: T) {
        listeners += listener
    }

    /** Calls every listener once and forgets them. */
    fun notifyAndClear(call: (T) -> Unit) {
        // Because of the copy, a listener added during a call waits for the next notifyAndClear
        // and is not called in this one.
        val waiting = listeners.toList()
        listeners.clear()
        waiting.forEach(call)
    }
}
