package com.raldavik.mkenin.runner;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: a host whose rewarded video is ready while adLoaded is set; requestRewardedAd then
 * reports it at once, as AndroidLauncher does. A video started through setRewardListener is
 * watched to the end (grantReward, as AndroidLauncher's onComplete) while videoPays is set, else
 * closed without a reward. Toasts and reported errors are kept.
 */
public class TestHost implements PlatformBridge {
    public boolean adLoaded = true;
    public boolean videoPays = true;
    public final List<String> toasts = new ArrayList<>();
    public final List<Exception> errors = new ArrayList<>();
    /**
     * Set by requestRewardedAd or setFallbackListener. setRewardListener uses it when given null.
     */
    RewardCallback fallback;

    @Override public void setRewardListener(RewardCallback listener) {
        RewardCallback target = listener != null ? listener : fallback;
        // A reward needs a loaded ad, a paying video and a callback. Without any of them nothing
        // is called, which is the closed-without-reward case.
        if (adLoaded && videoPays && target != null) target.grantReward("name", 20);
    }
    /**
     * Stores the callback as the fallback even when no ad is loaded, but reports it only when one
     * is.
     */
    @Override public void requestRewardedAd(RewardCallback c) { fallback = c; if (adLoaded && c != null) c.onRewardDismissed(); }
    @Override public void setFallbackListener(RewardCallback c) { fallback = c; }
    @Override public boolean isRewardedReady() { return adLoaded; }
    @Override public void showToast(String s) { toasts.add(s); }
    /**
     * Always English, so the tests don't depend on the machine's locale.
     */
    @Override public String getLanguage() { return "English"; }
    @Override public void showBanner(boolean bottom) { }
    /**
     * Never shows an interstitial.
     */
    @Override public boolean showInterstitial() { return false; }
    @Override public void reportError(Exception e) { errors.add(e); }
    @Override public void initAds(boolean global) { }
    @Override public void submitScore(String id, int score) { }
    @Override public void signIn() { }
    @Override public void logAdEvent(String id, String full, String image) { }
    @Override public boolean showInterstitialFrom(String s) { return false; }
    @Override public void setSignInListener(SignInCallback b) { }
    @Override public void showLeaderboard(String url) { }
    @Override public void hideBanner() { }
}
