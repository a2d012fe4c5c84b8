package com.velvovik.mediation.bidding

import ads.AdError
import com.velvovik.mediation.BiddingData
import com.velvovik.mediation.TextureRegion
import com.velvovik.sdk.base.Dispatcher
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A network's bid for one placement: requestBid sends the request, the winning bid's markup then
 * makes the ad adapter. The result reaches the listener on the main thread.
 * Error codes: 0 internal, 2 no connection, 3 no fill, 6 configuration, 7 not initialized.
 */
abstract class BidRequestBase(
    private val format: Int,
    private val data: BiddingData,
    private val placementId: String
) {
    /**
     * Runs on the main thread once for each sendRequest, and once for each onRequestFailed.
     */
    fun interface Listener {
        /** error is null when a bid was won. */
        fun onBidResult(request: BidRequestBase, error: AdError?)
    }

    var listener: Listener? = null
    /**
     * Set only by a bid that carries markup, and null until then.
     */
    private var adMarkup: String? = null

    /** The bid's price per thousand impressions. */
    var price = 0.0
        private set

    /** The ad type of the request (1 banner, 2 interstitial, 4 rewarded); bit 8 marks native. */
    fun adFormat() = format and 7

    fun getPlacementId() = placementId

    fun getAdMarkup() = adMarkup

    abstract fun requestBid(request: BidRequest)

    abstract fun createAdapter(): TextureRegion

    /** delay: seconds before another request may help, -1 when unknown. */
    fun onRequestFailed(message: String, code: Int, delay: Int) {
        val error = AdError(code, message)
        // Posted, so the listener runs on the main thread even when this is called from a worker
        // thread.
        Dispatcher.main.post { listener?.onBidResult(this, error) }
    }

    fun failNotInitialized(message: String) = onRequestFailed(message, 7, -1)

    /** Posts the request body to url on a worker thread and reads the OpenRTB response. */
    fun sendRequest(url: String, body: String) {
        // The network calls run off the main thread, and only the result is posted back.
        Thread {
            val error = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Connect and read each get the whole tmax budget, so one request can take up to
                // twice that time.
                connection.connectTimeout = data.timeoutMs
                connection.readTimeout = data.timeoutMs
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("x-openrtb-version", "2.5")
                // Kotlin's toByteArray encodes the body as UTF-8. Writing it sends the request,
                // and responseCode then waits for the answer.
                connection.outputStream.use { it.write(body.toByteArray()) }
                when (val code = connection.responseCode) {
                    200 -> readBid(connection.inputStream.bufferedReader().use { it.readText() })
                    // In OpenRTB, 204 means no bid, so it is reported as no fill (3).
                    204 -> AdError(3, "No bid")
                    else -> AdError(0, "Bid server answered $code")
                }
            } catch (e: IOException) {
                // Every I/O failure, timeouts included, is reported as no connection (2).
                AdError(2, e.toString())
            } catch (e: JSONException) {
                // A 200 answer whose body is not valid JSON is an internal error.
                AdError(0, e.toString())
            }
            Dispatcher.main.post { listener?.onBidResult(this, error) }
        }.start()
    }

    private fun readBid(response: String): AdError? {
        // Only the first bid of the first seat is read. A missing seatbid or bid array counts as
        // no fill.
        val bid = JSONObject(response).optJSONArray("seatbid")?.optJSONObject(0)
            ?.optJSONArray("bid")?.optJSONObject(0) ?: return AdError(3, "No bid")
        val markup = bid.optString("adm")
        // A bid without adm is no fill, and price and markup keep their earlier values.
        if (markup.isEmpty()) return AdError(3, "Bid without ad markup")
        // A bid with no price reads as 0.0.
        price = bid.optDouble("price", 0.0)
        adMarkup = markup
        return null
    }
}
