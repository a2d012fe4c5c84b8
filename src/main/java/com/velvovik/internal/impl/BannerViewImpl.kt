/*
 * A FrameLayout that holds at most one ready banner and one shown banner, moving ads between the
 * two fields as loads finish and shows happen. Adapter callbacks never touch the view directly;
 * they post BannerUpdateTask objects to the main dispatcher. The refresh Runnable is a single
 * object, and scheduleRefresh removes it before posting, so at most one refresh is pending at a
 * time.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.Actor
import ads.AdError
import ads.AdEvent
import ads.AdFormat
import ads.AdImpression
import ads.AdType
import ads.AdViewListener
import com.velvovik.internal.content.AdData
import com.velvovik.internal.services.Services
import com.velvovik.mediation.AdAdapter
import com.velvovik.mediation.TextureRegion
import com.velvovik.sdk.base.Dispatcher

/**
 * The banner's logic: with autoload on, loads an ad through the manager, shows it, and loads the
 * next one after the banner refresh interval. Events reach the listener through BannerUpdateTask.
 */
open class BannerViewImpl(context: Context, private val manager: Actor?) : FrameLayout(context),
    TextureRegion.Listener {

    var adListener: AdViewListener? = null
    var size = AdFormat.BANNER
    internal var readyAd: AdData? = null
    private var shownAd: AdData? = null
    private val refresh = Runnable { loadNextAd() }

    var isAutoloadEnabled = false
        set(value) {
            field = value
            // Turning autoload on starts a load only when no ad is ready or shown.
            if (value && readyAd == null && shownAd == null) loadNextAd()
        }

    /**
     * Only a MediationManager can load; any other Actor or a null manager makes this a no-op. The
     * result arrives later through the Listener methods below.
     */
    fun loadNextAd() {
        (manager as? MediationManager)?.loadBanner(this)
    }

    /**
     * A ready ad whose adapter has lost its cache counts as none, but it is not cleared here.
     */
    internal fun findReadyAd(): AdData? = readyAd?.takeIf { it.adapter.isAdCached() }

    /** Replaces the shown ad with ad, and plans the refresh. */
    internal fun showAd(ad: AdData) {
        // This is an identity check: the ready slot is emptied only if it holds this very ad, so a
        // newer ready ad stays.
        if (readyAd === ad) readyAd = null
        shownAd?.let {
            // The old ad's views are removed and its adapter is disposed before the new ad takes
            // its place.
            removeAllViews()
            it.adapter.disposeAd()
        }
        shownAd = ad
        (ad.adapter as? AdAdapter)?.getView()?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            // The view was detached from any earlier parent just above, because addView rejects a
            // child that already has a parent.
            addView(it)
        }
        scheduleRefresh()
    }

    fun hide() {
        visibility = View.INVISIBLE
    }

    private fun scheduleRefresh() {
        Dispatcher.main.removeCallbacks(refresh)
        val seconds = Services.settings.getBannerRefreshInterval()
        // For example, an interval of 30 gives a refresh 30000 ms later. Zero or a negative
        // interval, or autoload off, leaves nothing pending, because the old refresh was removed
        // above.
        if (isAutoloadEnabled && seconds > 0) Dispatcher.main.postDelayed(refresh, seconds * 1000L)
    }

    override fun onAdapterLoaded(adapter: TextureRegion) {
        // Two tasks are posted in this order: the first carries the loaded ad and its event, and
        // the second carries only the view.
        Dispatcher.main.post(BannerUpdateTask(this, AdData(adapter), AdEvent.Loaded))
        Dispatcher.main.post(BannerUpdateTask(this))
    }

    override fun onAdapterFailed(type: AdType, error: AdError) {
        Dispatcher.main.post(BannerUpdateTask(this, null, AdEvent.Failed(error)))
        // A failed load still plans the next attempt after the refresh interval, so autoload keeps
        // retrying.
        scheduleRefresh()
    }

    override fun onAdapterEvent(adapter: TextureRegion, type: Int, payload: Any) {
        when (type) {
            // Type 7 is the impression, whose payload is cast to AdImpression. Types other than 7
            // and CLICKED are dropped here.
            7 -> Dispatcher.main.post(BannerUpdateTask(this, null, AdEvent.Presented(payload as AdImpression)))
            TextureRegion.CLICKED -> Dispatcher.main.post(BannerUpdateTask(this, null, AdEvent.Clicked))
        }
    }
}
