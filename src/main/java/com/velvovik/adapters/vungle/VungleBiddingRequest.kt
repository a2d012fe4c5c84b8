/*
 * Builds and sends a server-side bid request for a Vungle placement, then turns a won bid into the
 * matching ad adapter. requestBid runs its checks in order: endpoint and publisher configured,
 * network connected, Vungle initialized, then placement type and bidding flag. It reports the
 * first failure through onRequestFailed or failNotInitialized and sends nothing. If every check
 * passes, it fetches the Vungle bidding token, writes one impression into the JSON writer from
 * beginRequest, adds site, app and device sections, and posts the text to the bid server under the
 * endpoint id. createAdapter takes the markup kept after a bid and picks the adapter by format and
 * the native flag.
 */
package com.velvovik.adapters.vungle

import ads.AdFormat
import com.velvovik.internal.services.Services
import com.velvovik.mediation.BiddingData
import com.velvovik.mediation.TextureRegion
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidRequestBase
import com.velvovik.sdk.base.SdkBase
import com.vungle.ads.VungleAds
import com.vungle.ads.internal.ConfigManager
import org.json.JSONException

class VungleBiddingRequest(
    format: Int,
    data: BiddingData,
    placementId: String,
    private val appId: String,
    private val publisherId: String,
    private val endPointId: String,
) : BidRequestBase(format, data, placementId) {

    // Bit 8 of the format marks a native ad request
    private val nativeAd = (format and 8) == 8

    @Throws(JSONException::class)
    override fun requestBid(request: BidRequest) {
        if (endPointId.isEmpty()) {
            onRequestFailed(
                "Endpoint is not configured properly",
                6,
                -1
            )
            return
        }

        if (publisherId.isEmpty()) {
            onRequestFailed(
                "PublisherId is not configured properly",
                6,
                -1
            )
            return
        }

        if (!SdkBase.isConnected()) {
            onRequestFailed(
                "Not connection",
                2,
                -1
            )
            return
        }

        if (!VungleAds.isInitialized()) {
            failNotInitialized("Not initialized")
            return
        }
        // The placement checks run only when the Vungle config knows this placement id; for an
        // unknown placement they are skipped and the request still goes out.
        val placement = ConfigManager.getPlacement(getPlacementId())
        if (placement != null) {
            // Example: format 1 with the native flag needs a native placement, format 1 with an
            // MREC banner request needs an MREC placement, and any other banner size needs a
            // non-MREC banner placement.
            val valid = when (adFormat()) {
                2 -> placement.isInterstitial()
                4 -> placement.isRewardedVideo()
                1 -> if (nativeAd) placement.isNative() else if (request.getBannerFormat() == AdFormat.MREC) placement.isMREC() else placement.isBannerNonMREC()
                else -> {
                    onRequestFailed(
                        "Invalid placement format",
                        6,
                        -1
                    )
                    return
                }
            }
            if (!valid) {
                onRequestFailed(
                    "Invalid placement format",
                    6,
                    -1
                )
                return
            }
            if (!placement.headerBidding) {
                onRequestFailed(
                    "Placement is not bidding",
                    6,
                    -1
                )
                return
            }
        }

        val token = VungleAds.getBiddingToken(request.context)
        // Tokens shorter than 10 characters are rejected like missing ones, so a 9-character token
        // fails with the same message.
        if (token.isNullOrEmpty() || token.length < 10) {
            onRequestFailed(
                "Bid token is empty",
                2,
                -1
            )
            return
        }

        // Every later step appends to this one writer, so the nested object and endObject calls
        // below must stay balanced in this order.
        val json = request.beginRequest(1)
        request.addSource(getPlacementId(), "Vungle", VungleAds.getSdkVersion(), json)

        // The bid token travels in the impression under ext.vungle.bid_token.
        json.key("ext").`object`()
            .key("vungle").`object`()
            .key("bid_token")
            .value(token).endObject().endObject()

        // Format 8, or format 1 with the native flag, sends an empty native object; plain format 1
        // sends a banner object; any other format, such as 2 or 4, is sent as a full-screen video
        // impression.
        if (nativeAd || adFormat() == 8)
            json.key("native").`object`().endObject()
        else if (adFormat() == 1) {
            // addImpFormat gets the writer while the banner object is open, so anything it writes
            // lands inside banner, ahead of the fixed fields.
            json.key("banner").`object`()
                .also { request.addImpFormat(it) }
                .key("pos").value(7L)
                .key("topframe").value(1L)
                .key("ext").`object`()
                .key("placementtype").value("banner")
                .key("playableonly").value(false)
                .key("allowscustomclosebutton").value(false)
                .endObject()
                .key("btype").array().value(4L).endArray()
                .key("battr").array().value(1L).value(2L)
                .endArray()
                .endObject()
        } else {
            // instl is set to 1 beside the video object for every format that takes this branch.
            json.key("instl").value(1L)
            json.key("video").`object`()
                .also { request.addImpFormat(it) }
                .key("mimes").array().value("video/mp4").endArray()
                .key("protocols").array().value(2L).value(5L)
                .endArray()
                .key("skip").value(1L)
                .key("skipmin").value(6L)
                .key("skipafter").value(5L)
                .key("minduration").value(0L)
                .key("maxduration").value(60L)
                .key("linearity").value(1L)
                .key("minbitrate").value(250L)
                .key("maxbitrate").value(9999L)
                .key("boxingallowed").value(1L)
                .key("playbackmethod").array()
                .value(1L)
                .value(2L)
                .value(3L)
                .value(4L)
                .endArray()
                .key("delivery").array()
                .value(2L)
                .endArray()
                .key("pos").value(7L)
                .endObject()
        }

        request.addSite(json)
        // The trailing endObject calls close objects left open by addApp and addDevice, and the
        // last one closes the object begun by beginRequest; dropping any of them unbalances the
        // writer.
        request.addApp(appId, publisherId, json).endObject()
        request.addDevice(json).endObject()
        json.endObject()

        // Example: an endPointId of abc posts to the bid server's /bid/t/abc path.
        val url = "${Services.bidServer}/bid/t/$endPointId"
        sendRequest(url, json.toString())
    }

    override fun createAdapter(): TextureRegion {
        // The markup must already be set by a won bid; a null value throws here.
        val adMarkup = getAdMarkup()!!
        // Format 1 gives a native or banner adapter depending on the native flag, 2 the
        // interstitial adapter, 4 the rewarded adapter, and any other format throws
        // NotImplementedError.
        return when (adFormat()) {
            1 -> {
                if (nativeAd)
                    VungleNativeAdapter(getPlacementId(), adMarkup)
                else VungleBannerAdapter(getPlacementId(), adMarkup)
            }
            2 -> VungleInterstitialAdapter(getPlacementId(), adMarkup)
            4 -> VungleRewardedAdapter(getPlacementId(), adMarkup)
            else -> throw NotImplementedError()
        }
    }
}
