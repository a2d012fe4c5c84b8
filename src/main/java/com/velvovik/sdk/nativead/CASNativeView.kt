package com.velvovik.sdk.nativead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The view a native ad is shown in: containers for its media and ad choices, and its icon.
 */
class CASNativeView(context: Context) : FrameLayout(context) {
    var mediaView: ViewGroup? = null
    var adChoicesView: ViewGroup? = null
    /**
     * This is the only view that clickableViews lists. When it is null that list is empty, and
     * each read builds a new list.
     */
    var iconView: View? = null

    /** A new list of the views that open the ad: the icon. */
    val clickableViews: MutableList<View>
        get() = listOfNotNull(iconView).toMutableList()
}
