/*
 * Copies the text, rating and icon fields of a loaded Vungle native ad into the mediation native
 * model at construction, turning empty strings into null. Later it hands the platform's views to
 * the ad for interaction tracking. registerView must run before release: once release clears the
 * ad, registerView throws UnsupportedOperationException.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.NativeAdBase
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.ads.NativeAd
import com.vungle.ads.internal.ui.view.MediaView
import kotlin.math.roundToInt

class VungleNativeAd(ad: NativeAd) : NativeAdBase() {

    init {
        title = ad.adTitle.ifEmpty { null }
        body = ad.adBodyText.ifEmpty { null }
        callToAction = ad.adCallToActionText.ifEmpty { null }
        starRating = ad.adStarRating
        sponsoredText = ad.adSponsoredText.ifEmpty { null }
        iconUri = ad.appIcon.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        mediaOrientation = 0
    }

    private var ad: NativeAd? = ad

    override fun registerView(view: CASNativeView) {
        val ad = ad ?: throw UnsupportedOperationException()
        // A loaded ad that can no longer be played fails registration with IllegalStateException.
        if (!ad.canPlayAd())
            throw IllegalStateException()
        // A MediaView already placed as the first child of the media container is reused;
        // otherwise a new MediaView is created, and it is not added to the layout here.
        val mediaView = when (val mediaChild = view.mediaView?.getChildAt(0)) {
            is MediaView -> mediaChild
            else -> createMediaView(view.context)
        }
        val clickableViews = view.clickableViews
        clickableViews += mediaView
        // The AdChoices view's first child serves as the options container when it is a
        // FrameLayout; otherwise the whole native view is used.
        ad.registerViewForInteraction(
                (view.adChoicesView?.getChildAt(0) as? FrameLayout) ?: view,
                mediaView,
                view.iconView,
                clickableViews
        )
    }

    override fun createIconView(context: Context): View {
        return FrameLayout(context).apply {
            // Example: at density 2.0 the icon frame is 40 by 40 pixels.
            val size = (context.resources.displayMetrics.density * 20).roundToInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    override fun createMediaView(context: Context): MediaView {
        return MediaView(context)
    }

    override fun release() {
        ad?.unregisterView()
        ad = null
    }
}
