// Stand-in for the Vungle SDK's native ad (com.vungle.ads.NativeAd): texts of the loaded ad and the
// registration of the views that show it.
package com.vungle.ads

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.vungle.ads.internal.ui.view.MediaView

class NativeAd(context: Context, placementId: String) : BaseAd(context, placementId) {
    var adTitle = ""
        private set
    var adBodyText = ""
        private set
    var adCallToActionText = ""
        private set
    var adStarRating: Double? = null
        private set
    var adSponsoredText = ""
        private set
    var appIcon = ""
        private set
    private var adOptionsPosition = 0
    private var registered: List<View> = emptyList()

    fun setAdOptionsPosition(position: Int) {
        adOptionsPosition = position
    }

    fun registerViewForInteraction(rootView: FrameLayout, mediaView: MediaView, iconView: View?, clickableViews: List<View>?) {
        registered = clickableViews.orEmpty()
        for (view in registered) view.setOnClickListener { adListener?.onAdClicked(this) }
        // Ignores rootView, mediaView and iconView, which the SDK fills with the ad's main image
        // and icon.
        playLoaded({ it.onAdStart(this) }, { it.onAdImpression(this) })
    }

    fun unregisterView() {
        for (view in registered) view.setOnClickListener(null)
        registered = emptyList()
    }
}
