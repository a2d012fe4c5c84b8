/*
 * Wraps an ad impression with a rescaled price: the primary constructor takes a per-impression
 * price, multiplies it by the service price rate and rounds it, and cpm multiplies the result back
 * by 1000.
 */
package com.velvovik.internal.content

import com.velvovik.internal.services.Services
import ads.AdImpression
import ads.AdType

internal class AdImpressionInfo(
    override val adType: AdType,
    network: String,
    override val identifier: String,
    override val creativeIdentifier: String?,
    override val priceAccuracy: Int,
    rawCpm: Double
) : AdImpression {

    /**
     * Turns the source CPM into a per-impression price, so a CPM of 2.5 gives 0.0025, and with a
     * rate multiplier of 1 the cpm stays 2.5.
     */
    constructor(
        ad: AdImpression
    ) : this(
        ad,
        ad.cpm / 1000.0,
        ad.priceAccuracy
    )

    constructor(
        ad: AdImpression,
        rawCpm: Double,
        priceAccuracy: Int
    ) : this(
        ad.adType,
        ad.network,
        ad.identifier,
        ad.creativeIdentifier,
        priceAccuracy,
        rawCpm
    )

    // Price of a single impression, rounded to six decimal places
    private val costPerImpression: Double = if (priceAccuracy == 2) 0.0
    else Math.rint(rawCpm * Services.priceRate().multiplier() * 1E06) / 1E06

    /**
     * An AdMob impression whose identifier contains a slash is reported under the DSPExchange
     * network name.
     */
    override val network: String = if (network == "AdMob"
        && identifier.indexOf('/') >= 0
    ) "DSPExchange" else network

    private val sessionKey: String = ""

    private val tag: String = ""

    override val cpm: Double
        get() = costPerImpression * 1000.0

}
