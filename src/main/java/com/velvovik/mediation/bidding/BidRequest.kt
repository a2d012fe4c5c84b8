package com.velvovik.mediation.bidding

import android.content.Context
import android.os.Build
import ads.AdFormat
import com.velvovik.mediation.BiddingData
import org.json.JSONStringer
import java.util.Locale
import java.util.UUID

/**
 * Writes the common parts of an OpenRTB 2.5 bid request with one impression; a network's
 * request adds its own impression fields between them.
 */
class BidRequest(
    val context: Context,
    private val format: Int,
    private val bannerFormat: AdFormat,
    private val data: BiddingData
) {
    fun getBannerFormat() = bannerFormat

    /** Opens the request and its impression; auctionType is OpenRTB's "at". */
    fun beginRequest(auctionType: Int): JSONStringer = JSONStringer().`object`()
        .key("id").value(UUID.randomUUID().toString())
        .key("at").value(auctionType.toLong())
        .key("tmax").value(data.timeoutMs.toLong())
        .key("cur").array().value("USD").endArray()
        .key("imp").array().`object`()
        .key("id").value("1")
        .key("bidfloor").value(data.floor)
        .key("bidfloorcur").value("USD")
        .key("secure").value(1L)

    /**
     * Writes into the impression that beginRequest leaves open, so call it before addSite closes
     * that impression.
     */
    fun addSource(placementId: String, network: String, sdkVersion: String, json: JSONStringer): JSONStringer =
        json.key("tagid").value(placementId)
            .key("displaymanager").value(network)
            .key("displaymanagerver").value(sdkVersion)

    /** Size of the banner, or of the screen in dp for full screen formats. */
    fun addImpFormat(json: JSONStringer): JSONStringer {
        val metrics = context.resources.displayMetrics
        // Format 1 is a banner and sends its own size. Any other format sends the screen in dp,
        // with the fraction dropped: 1080 px at density 2.75 gives 392.
        return if (format == 1)
            json.key("w").value(bannerFormat.width.toLong()).key("h").value(bannerFormat.height.toLong())
        else
            json.key("w").value((metrics.widthPixels / metrics.density).toLong())
                .key("h").value((metrics.heightPixels / metrics.density).toLong())
    }

    /** Closes the impression; an in-app request sends its app (addApp) where a site would go. */
    fun addSite(json: JSONStringer): JSONStringer = json.endObject().endArray()

    /** Opens the app object; the caller closes it. */
    fun addApp(appId: String, publisherId: String, json: JSONStringer): JSONStringer =
        json.key("app").`object`()
            .key("id").value(appId)
            .key("bundle").value(context.packageName)
            .key("publisher").`object`().key("id").value(publisherId).endObject()

    /** Opens the device object; the caller closes it. */
    fun addDevice(json: JSONStringer): JSONStringer {
        val metrics = context.resources.displayMetrics
        // Unlike the impression size, these sizes are in physical pixels, with the density sent as
        // pxratio. The object stays open so the caller can add more fields.
        return json.key("device").`object`()
            .key("os").value("android")
            .key("osv").value(Build.VERSION.RELEASE)
            .key("make").value(Build.MANUFACTURER)
            .key("model").value(Build.MODEL)
            .key("w").value(metrics.widthPixels.toLong())
            .key("h").value(metrics.heightPixels.toLong())
            .key("pxratio").value(metrics.density.toDouble())
            .key("language").value(Locale.getDefault().language)
    }
}
