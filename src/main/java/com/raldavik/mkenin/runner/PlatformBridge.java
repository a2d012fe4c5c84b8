/*
 * Game-facing contract for platform services: ads, sign-in, leaderboards, analytics, error
 * reports, toasts and locale, implemented on Android by AndroidLauncher.
 */
package com.raldavik.mkenin.runner;

public
interface PlatformBridge {


    void showBanner(boolean bottom);
    boolean showInterstitial();

    void reportError(Exception e);

    void showToast(String text);

    boolean isRewardedReady();

    void requestRewardedAd(PlatformBridge.RewardCallback callback);

    void setFallbackListener(PlatformBridge.RewardCallback listener);

    String getLanguage();

    void initAds(boolean global);

    void submitScore(String leaderboardId,int score);

    void signIn();

    /**
     * Receiver for rewarded ads; only grantReward must be overridden.
     */
    abstract class RewardCallback {
        /**
         * Empty by default; AndroidLauncher calls it from requestRewardedAd when an ad is already
         * ready.
         */
        public
        void onRewardDismissed() {

        }

        public abstract
        void grantReward(String rewardName, int amount);
    }

    void logAdEvent(String imageName,String fullText,String eventName);

    boolean showInterstitialFrom(String placement);

    abstract class SignInCallback {
        public abstract
        void onSignedIn();
    }

    void setSignInListener(SignInCallback listener);

    void setRewardListener(RewardCallback listener);

    void showLeaderboard(String leaderboardId);

    void hideBanner();

}
