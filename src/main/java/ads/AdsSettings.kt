package ads

/**
 * Settings shared by every manager; intervals are in seconds.
 */
interface AdsSettings {
    fun getNetworks(): Set<String>
    /**
     * These intervals are seconds, not millis, so a value of 30 means 30 seconds.
     */
    fun getBannerRefreshInterval(): Int
    fun setBannerRefreshInterval(seconds: Int)
    fun getInterstitialInterval(): Int
    fun setInterstitialInterval(seconds: Int)
    fun getTrialAdFreeInterval(): Int
    fun getLoadMode(): Int
    fun getDebugMode(): Boolean
}
