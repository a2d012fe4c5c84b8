package com.velvovik.mediation

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.AdFormat
import com.velvovik.internal.services.Services
import com.velvovik.sdk.base.Dispatcher
import kotlin.math.roundToInt

/**
 * Adapter of an ad shown in a view (banner, native): loads and releases its SDK objects on the
 * main thread.
 */
abstract class AdAdapter(id: String) : TextureRegion(id) {

    private var size = AdFormat.BANNER

    fun getSize() = size

    fun setSize(format: AdFormat) {
        size = format
    }

    /**
     * Changes whenever AdFormat's constants are reordered.
     */
    fun getSizeId() = size.ordinal

    open fun getView(): View? = null

    /** The banner size in pixels, centred. */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        // Sizes are scaled by density; e.g. 320 × 50 at density 2.0 gives 640 × 100 px.
        val density = getContext().resources.displayMetrics.density
        return FrameLayout.LayoutParams((size.width * density).roundToInt(),
            (size.height * density).roundToInt(), Gravity.CENTER)
    }

    fun findActivity(): Activity =
        Services.runtime.currentActivity() ?: throw IllegalStateException("No activity")

    fun requestMainThread() {
        // Runs later on the main thread; a throw there becomes a load failure.
        Dispatcher.main.post {
            try {
                onRequestMainThread()
            } catch (e: Exception) {
                onAdFailedToLoad(e.toString(), 0)
            }
        }
    }

    open fun onRequestMainThread() {
    }

    fun destroyMainThread(target: Any?) {
        // A null target needs no release.
        target ?: return
        Dispatcher.main.post { onDestroyMainThread(target) }
    }

    /** Takes a released view out of its parent. */
    open fun onDestroyMainThread(target: Any) {
        if (target is View) (target.parent as? ViewGroup)?.removeView(target)
    }
}
