package ads

/**
 * The mask is also the ad format of a bid request.
 */
enum class AdType(val mask: Int) {
    /**
     * Each mask is a distinct bit, so masks combine with or: Banner or Rewarded gives 5.
     */
    Banner(1),
    Interstitial(2),
    Rewarded(4),
}
