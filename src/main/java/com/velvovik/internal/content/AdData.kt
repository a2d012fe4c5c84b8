package com.velvovik.internal.content

import com.velvovik.internal.impl.BannerViewImpl
import com.velvovik.mediation.TextureRegion

/**
 * A loaded banner ad waiting for its view.
 */
internal class AdData(val adapter: TextureRegion) {
    /** Makes this the view's next ad. */
    fun attachTo(view: BannerViewImpl) {
        // Overwrites any earlier ready ad; showAd clears it once this one is shown.
        view.readyAd = this
    }
}
