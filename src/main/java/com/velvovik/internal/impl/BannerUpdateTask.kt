package com.velvovik.internal.impl

import com.velvovik.internal.content.AdData
import com.cleversolutions.ads.android.CASBannerView
import ads.AdEvent

/**
 * With an event, the task only hides the banner or forwards the event; otherwise it shows the
 * fallback ad or the next ready ad.
 */
internal class BannerUpdateTask(
    private val bannerView: BannerViewImpl,
    private val adData: AdData? = null,
    private val event: AdEvent? = null,
    private val hidden: Boolean = false,
    private val fallbackAd: AdData? = null
) : Runnable {

    override fun run() {
        // The ad is attached before any event or show so the banner already owns it.
        adData?.attachTo(bannerView)

        if (event != null) {
            if (hidden) {
                bannerView.hide()
            } else {
                bannerView.adListener
                    ?.onBannerEvent(bannerView as CASBannerView, event)
            }
            return
        }

        (fallbackAd ?: bannerView.findReadyAd())?.let(bannerView::showAd)
    }
}
