package com.velvovik.mediation

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import ads.AdFormat
import com.velvovik.sdk.nativead.CASNativeView
import kotlin.math.roundToInt

/**
 * A loaded native ad: its texts and the views a network registers to show it.
 */
abstract class NativeAdBase {
    var title: String? = null
    var body: String? = null
    var callToAction: String? = null
    var starRating: Double? = null
    var sponsoredText: String? = null
    var iconUri: Uri? = null
    var mediaOrientation = 0

    abstract fun registerView(view: CASNativeView)

    open fun createIconView(context: Context): View = ImageView(context)

    open fun createMediaView(context: Context): View = FrameLayout(context)

    open fun release() {
    }

    /** Builds the native view at the adapter's size; null, reported as a load failure, when the network refuses it. */
    fun createView(adapter: AdAdapter, size: AdFormat): View? {
        val context = adapter.getContext()
        val density = context.resources.displayMetrics.density
        val view = CASNativeView(context)
        // Size is scaled by density; e.g. 300 × 250 at 1.5 gives 450 × 375 px.
        view.layoutParams = ViewGroup.LayoutParams((size.width * density).roundToInt(), (size.height * density).roundToInt())
        view.iconView = createIconView(context).also(view::addView)
        // view.mediaView holds this wrapper, not the network's media view inside it.
        view.mediaView = FrameLayout(context).also {
            it.addView(createMediaView(context))
            view.addView(it)
        }
        // registerView runs only after the icon and media views exist.
        return try {
            registerView(view)
            view
        } catch (e: RuntimeException) {
            // Only a RuntimeException is caught; the failure reaches the adapter's listener.
            adapter.onAdFailedToLoad(e.toString(), 0)
            null
        }
    }
}
