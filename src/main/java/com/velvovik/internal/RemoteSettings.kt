package com.velvovik.internal

/**
 * Intervals (seconds) given remotely; -1 means not given.
 */
internal class RemoteSettings(
    val bannerInterval: Int = -1,
    val interstitialInterval: Int = -1,
    val trialAdFreeInterval: Int = -1
)
