/*
 * Banner callbacks, plus a default dispatcher that routes each AdEvent to its matching callback.
 */
package ads

import com.cleversolutions.ads.android.CASBannerView

/**
 * Listener of a banner view.
 */
interface AdViewListener {
    fun onAdViewLoaded(view: CASBannerView)
    fun onAdViewFailed(view: CASBannerView, error: AdError)
    fun onAdViewClicked(view: CASBannerView)
    fun onAdViewPresented(view: CASBannerView, impression: AdImpression)

    fun onBannerEvent(view: CASBannerView, event: AdEvent) {
        // The when covers every subtype of the sealed class, so a new AdEvent subtype fails to
        // compile here until it is handled.
        when (event) {
            AdEvent.Loaded -> onAdViewLoaded(view)
            is AdEvent.Failed -> onAdViewFailed(view, event.error)
            AdEvent.Clicked -> onAdViewClicked(view)
            is AdEvent.Presented -> onAdViewPresented(view, event.impression)
        }
    }
}
