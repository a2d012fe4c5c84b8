/*
 * Holds ad settings whose raw fields use -1 for unset, with the getters substituting defaults: 30
 * seconds for banner refresh, 0 for both intervals and 2 for load mode. applyRemoteSettings sets
 * values from remote data and a lock bit for each one it sets, and after that the matching
 * app-side setter no longer changes that value. The load mode is kept in shared preferences across
 * runs.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.Log
import com.velvovik.internal.ErrorLog
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.SettingsInfo
import com.velvovik.internal.consent.DebugLog
import com.velvovik.internal.services.Services
import ads.AdsSettings

internal class AdsSettingsImpl : AdsSettings, SettingsInfo {

    /**
     * Bits are 0x1 for banner refresh, 0x2 for the interstitial interval and 0x4 for the trial
     * ad-free interval; they are only ever set here, never cleared.
     */
    private var remoteLockFlags = 0
    private var enabledFlag = false
    private var bannerRefreshInterval = -1
    private var interstitialInterval = -1
    private var trialAdFreeInterval = -1
    private var loadMode = -1
    private val networks = HashSet<String>()
    private var consentStatus: Boolean? = null

    override fun getNetworks(): Set<String> {
        return networks
    }

    /**
     * An unset -1 gives 30, while a stored 0 stays 0.
     */
    override fun getBannerRefreshInterval() = if (bannerRefreshInterval < 0) 30 else bannerRefreshInterval
    override fun getInterstitialInterval() = if (interstitialInterval < 0) 0 else interstitialInterval
    override fun getTrialAdFreeInterval() = if (trialAdFreeInterval < 0) 0 else trialAdFreeInterval
    override fun getLoadMode() = if (loadMode < 0) 2 else loadMode

    override fun getDebugMode(): Boolean {
        return Services.debugMode
    }

    override fun setBannerRefreshInterval(seconds: Int) {
        // Once a remote value has arrived, the app's value is dropped but the current value is
        // still logged; non-positive input is stored as 0, so -5 becomes 0.
        val anyLock = (remoteLockFlags and 0x1) == 1
        if (!anyLock) {
            bannerRefreshInterval = if (seconds <= 0) 0 else seconds
        }
        if (Services.debugMode) {
            DebugLog.log("AdsSettings", ": ",
                "Banner refresh interval = $bannerRefreshInterval (remote lock $anyLock)", Log.DEBUG, "CAS.AI")
        }
    }

    override fun hasConsent(): Boolean {
        // A null status counts as consent, and only an explicit false denies it.
        return consentStatus != false
    }

    override fun setInterstitialInterval(seconds: Int) {
        val anyLock = (remoteLockFlags and 0x2) == 2
        if (!anyLock) {
            interstitialInterval = if (seconds <= 0) 0 else seconds
        }
        if (Services.debugMode) {
            DebugLog.log("AdsSettings", ": ",
                "Interstitial interval = $interstitialInterval (remote lock $anyLock)", Log.DEBUG, "CAS.AI")
        }
    }

    override fun isEnabledFlag(): Boolean {
        return enabledFlag
    }

    fun applyRemoteSettings(data: RemoteSettings) {
        // Without a current context the method returns at once and none of the remote values are
        // applied.
        val context = Services.runtime.currentContext() ?: return
        try {
            val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
            val prefsEditor = prefs.edit()

            // A remote -1 means not provided; 0 or more overrides the local value and sets its
            // lock bit.
            if (data.bannerInterval > -1) {
                bannerRefreshInterval = data.bannerInterval
                remoteLockFlags = remoteLockFlags or 0x1
                if (Services.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI",
                        "AdsSettings [Remote Settings] Banner Ads refresh interval changed to ${data.bannerInterval} sec")
                }
            }
            if (data.interstitialInterval > -1) {
                interstitialInterval = data.interstitialInterval
                remoteLockFlags = remoteLockFlags or 0x2
                if (Services.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI",
                        "AdsSettings [Remote Settings] Interstitial Ads interval changed to ${data.interstitialInterval} sec")
                }
            }

            if (data.trialAdFreeInterval > -1) {
                trialAdFreeInterval = data.trialAdFreeInterval
                remoteLockFlags = remoteLockFlags or 0x4
                if (Services.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI",
                        "AdsSettings [Remote Settings] Trial Ad Free interval changed to ${data.trialAdFreeInterval} sec")
                }
            }

            // A load mode already set in memory is written to preferences; otherwise the saved
            // value, or -1 if none, is read back, and getLoadMode then falls back to 2.
            if (loadMode > -1) {
                prefsEditor.putInt("pref_load_mode", loadMode)
            } else {
                loadMode = prefs.getInt("pref_load_mode", -1)
            }

            // apply writes the preferences asynchronously, so the call does not block on disk.
            prefsEditor.apply()
        } catch (t: Throwable) {
            // Values assigned before a failure stay in effect, because nothing is rolled back.
            ErrorLog.report(t, "Edit CAS Prefs failed: ", "CAS.AI", t)
        }
    }

    override fun getSettingsName(): String {
        return "AdsSettings"
    }
}
