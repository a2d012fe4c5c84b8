package com.velvovik.sdk

import android.app.Application
import android.content.Context

object ProcessCheck {
    /** The main process is named after the package; an unknown name counts as main. */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // Application.getProcessName needs API level 28 or later.
        val name = Application.getProcessName()
        return name.isNullOrEmpty() || name == context.packageName
    }
}
