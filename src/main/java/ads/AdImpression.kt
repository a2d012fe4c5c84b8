package ads

/**
 * The cpm is exact only when priceAccuracy is 0. One impression is worth cpm / 1000, so a cpm of
 * 2.5 gives 0.0025 USD.
 */
interface AdImpression {
    val adType: AdType
    val network: String
    val identifier: String
    val creativeIdentifier: String?

    /** 0 bid price, 1 floor estimate, 2 undisclosed. */
    val priceAccuracy: Int

    /** Price per thousand impressions in USD. */
    val cpm: Double
}
