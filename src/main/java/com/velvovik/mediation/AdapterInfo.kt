package com.velvovik.mediation

/**
 * A network's settings for one manager. No settings server is reached: the ids come from the
 * CAS ID, a placement id is the CAS ID and the format's name.
 */
class AdapterInfo(val casId: String) {
    val appId get() = casId
    val publisherId get() = casId
    val endPointId get() = casId

    /**
     * The low three bits choose the format and bit 8 marks native; e.g. 9 gives "_native", 4 gives
     * "_rewarded".
     */
    fun placementId(format: Int) = casId + "_" + when (format and 7) {
        1 -> if (format and 8 == 8) "native" else "banner"
        2 -> "interstitial"
        else -> "rewarded"
    }
}
