/*
 * Android activity that hosts the libGDX game and gives it platform services: banner, interstitial
 * and rewarded ads through a mediation manager, Google Play Games sign-in and leaderboards, and
 * Firebase analytics, crash reporting and remote config. onCreate builds RunnerGame, starts libGDX
 * and, outside test mode, fetches remote config into the game's settings. The game then calls back
 * through PlatformBridge. initAds must run before most ad methods, since adHandler, bannerView and
 * handler are created there. View changes and toasts are posted through handler, and each ad
 * impression is logged to analytics with an estimated revenue value.
 */
package com.raldavik.mkenin.runner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.cleversolutions.ads.android.CASBannerView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.raldavik.mkenin.redball.runnerball3.R;

import java.util.Locale;

import ads.Actor;
import ads.AdFlow;
import ads.AdImpression;
import ads.AdStatusHandler;
import ads.AdType;
import ads.AdViewListener;
import ads.InitResult;

import api.Mediation;

/**
 * Implements PlatformBridge so the game core can reach ads, sign-in and analytics without Android
 * types; this same instance is passed into RunnerGame in onCreate.
 */
public
class AndroidLauncher extends AndroidApplication implements PlatformBridge {
    /**
     * Created only by initAds(true) and added to the content view there; it stays null otherwise,
     * which is why each banner method checks it.
     */
    CASBannerView bannerView;
    private FirebaseAnalytics analytics;

    /**
     * Returns early when there is no banner or it is already INVISIBLE, so repeated calls post no
     * extra work. The visibility change is posted through handler, which exists whenever
     * bannerView does because initAds creates handler first.
     */
    @Override
    public
    void hideBanner() {

        if (bannerView == null) {
            return;
        }
        if(bannerView.getVisibility() == View.INVISIBLE)
        {

            return;
        }

        handler.post(new Runnable() {
            @Override
            public
            void run() {
                if (bannerView != null) {
                    bannerView.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Marks the interactive sign-in result in onActivityResult; the leaderboard screen uses 9004
     * instead, so its result is not taken for a sign-in.
     */
    private final int signInRequestCode = 90003;
    /**
     * Non-null once sign-in succeeds through any of the three success paths; submitScore and
     * signIn use it as the signed-in flag.
     */
    GoogleSignInAccount account = null;
    boolean signInFailed = false;
    /**
     * Reward receiver set by requestRewardedAd or setFallbackListener; showRewardedAd uses it only
     * when rewardListener is null.
     */
    public RewardCallback listener = null;
    /**
     * Reward receiver set by setRewardListener; it takes precedence over listener when a rewarded
     * ad completes.
     */
    public RewardCallback rewardListener = null;

    /**
     * Stores the receiver and shows a rewarded ad at once; if no ad is ready nothing is shown, but
     * the receiver stays set for the next showRewardedAd.
     */
    @Override
    public
    void setRewardListener(RewardCallback listener) {
        rewardListener = listener;

        showRewardedAd();
    }

    /**
     * Does nothing when adsDisabled is true. Both branches rebuild WRAP_CONTENT layout params
     * centered horizontally and make the banner visible, posted through handler, which must
     * already exist from initAds.
     */
    @Override
    public
    void showBanner(boolean bottom) {
        if(adsDisabled) return;

        if (bottom) {
            handler.post(new Runnable() {
                @Override
                public
                void run() {
                    if (bannerView != null) {

                        FrameLayout.LayoutParams frameParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        frameParams.gravity= Gravity.CENTER_HORIZONTAL |Gravity.TOP;
                        bannerView.setLayoutParams(frameParams);
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            handler.post(new Runnable() {
                @Override
                public
                void run() {
                    if (bannerView != null) {
                        FrameLayout.LayoutParams frameParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        frameParams.gravity= Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM;
                        bannerView.setLayoutParams(frameParams);
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


    }

    /**
     * With an account already held, signs out and opens the interactive chooser so another account
     * can be picked; otherwise tries the silent route first, which falls back to the chooser by
     * itself.
     */
    @Override
    public
    void signIn() {

        if (account != null) {
            signOut();
            // Cleared right away without waiting for signOut to finish, so submitScore stops
            // sending scores at once.
            account = null;

            startSignIn();
        } else {

            trySilentSignIn();
        }

    }

    /**
     * Called from onCreate and again on every focus change, so the bars are hidden again each time
     * the window regains focus, for example after the sign-in screen or an alert dialog.
     */
    void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Bars swiped in by the user hide again by themselves
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * Game instance that also holds the settings written by applyRemoteConfig and
     * onActivityResult.
     */
    RunnerGame gameConfig = null;

    /**
     * Points Play Games popups at the activity's content view, anchored top center, then tells the
     * game through signInListener. The games client is built from the last signed-in account kept
     * by Google Sign-In, not from the account field.
     */
    void onSignInSuccess() {
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


        if (signInListener != null) {
            signInListener.onSignedIn();
        }
    }

    /**
     * Only starts when adHandler.isRewardedAdReady() returns true. Otherwise the call silently does
     * nothing and no callback fires.
     */
    public
    void showRewardedAd() {

        if (adHandler.isRewardedAdReady()) {
            adHandler.showRewardedAd(this, new AdStatusHandler() {
                @Override
                public
                void onError(@NonNull String s) {

                }

                @Override
                public
                void onImpression(@NonNull AdImpression impression) {

                    // Each rewarded impression is logged twice: once as a custom showReward event
                    // through logAdEvent and once as the standard ad_impression event below.
                    logAdEvent("runnerball2", "showReward", "showReward");

                    Bundle adParams = new Bundle();
                    adParams.putString("ad_platform", impression.getNetwork());
                    adParams.putString("ad_source", impression.getNetwork());
                    adParams.putString("ad_format", impression.getAdType().name());
                    adParams.putString("ad_unit_name", impression.getIdentifier());
                    // Revenue estimate: when price accuracy is not 2, the value is cpm / 1000
                    // scaled by 0.9, e.g. a cpm of 4.0 gives 0.004 × 0.9 ≈ 0.0036; otherwise the
                    // fixed 0.002 is used. The banner and interstitial handlers follow the same
                    // rule with their own fixed values.
                    if (impression.getPriceAccuracy() != 2) {
                        adParams.putDouble("value", (impression.getCpm() / 1000.0)*0.9f); //1000 impressions with average ecpm
                    } else {
                        adParams.putDouble("value", 0.002f);
                    }
                    adParams.putString("currency", "USD");
                    analytics.logEvent("ad_impression",
                            adParams);
                }

                @Override
                public
                void onShown() {

                }

                @Override
                public
                void onClosed() {

                }

                @Override
                public
                void onComplete() {
                    // Grants 20 of "name" to rewardListener if set, else to listener; if both are
                    // null the reward is dropped. Neither field is cleared, so the same receiver
                    // also gets later rewards.
                    if (rewardListener != null) {
                        rewardListener.grantReward("name", 20);
                    } else if (listener != null) {
                        listener.grantReward("name", 20);
                    }
                }

            });

        }
    }

    @Override
    protected
    void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }


    /**
     * Copies remote config values into gameConfig and saves them; gameConfig and remoteConfig must
     * both be set, which onCreate ensures before the fetch callback can run. Long values are
     * narrowed with (int) casts.
     */
    void applyRemoteConfig() {
        gameConfig.firstRunToLevel0 = remoteConfig.getBoolean("firstrunto0level");
        gameConfig.firstShowAvailableSkins = remoteConfig.getBoolean("firstshowaviableskins");
        gameConfig.skipFullscreen0and1 = remoteConfig.getBoolean("skipfullscreen0and1");
        gameConfig.fullscreenSkipWin = (int) remoteConfig.getLong("fullscreenskipwin");
        gameConfig.fullscreenAfterDead = (int) remoteConfig.getLong("fullscreenafterdead");
        gameConfig.delayToFullscreen = (int) remoteConfig.getLong("delaytofullscreen");
        gameConfig.skipFullscreenIfGameOver = remoteConfig.getBoolean("skipfullscreenifgameover");
        gameConfig.skipSecondFullscreen = remoteConfig.getBoolean("skipSecondFullscreen");
        gameConfig.minSecondsToFullscreen = (int) remoteConfig.getLong("minSecondsTofullscreen");
        gameConfig.showFullScreenShopQuit = remoteConfig.getBoolean("showFullScreenShopQuit");
        gameConfig.showFullScreenWithSkin = remoteConfig.getBoolean("showFullScreenWithSkin");
        gameConfig.useNewMenu = remoteConfig.getBoolean("useNewMenu");
        // The key holds seconds; multiplying by 1000 gives the milliseconds that needTimeMs
        // stores.
        gameConfig.needTimeMs=(remoteConfig.getLong("secondtolive"))*1000;
        gameConfig.getSkinVideo=remoteConfig.getBoolean("getSkinVideo");
        gameConfig.newFullscreenTypeShow=remoteConfig.getBoolean("newFullscreenTypeShow");
        gameConfig.newFullscreenIfTakeSkin=remoteConfig.getBoolean("newFullscreenIfTakeSkin");
        gameConfig.showBannerInGame=remoteConfig.getBoolean("showBannerInGame");

        // Any lifetime below two minutes is replaced by ten minutes: secondtolive 60 gives 60000
        // ms, which is below 120000, so 600000 is stored; a key that reads 0 ends the same way,
        // while 300 stays 300000.
        if(gameConfig.needTimeMs<120000) {
            gameConfig.needTimeMs=600000;
        }
        // Saved after the floor is applied, so the stored value is the corrected one.
        gameConfig.saveSettings();

    }

    /**
     * Steps run in order: system UI is hidden, Firebase instances are obtained, the game is
     * created and started in immersive mode, then outside test mode billing, remote config and
     * messaging are set up.
     */
    protected

    @Override
    void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        hideSystemUi();

        // If Firebase setup throws, analytics and crashReporter stay null; logAdEvent and
        // reportError check for that.
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            crashReporter = FirebaseCrashlytics.getInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        config.useImmersiveMode = true;

        // gameConfig must exist before initialize is called and before any remote config callback can reach
        // applyRemoteConfig.
        gameConfig = new RunnerGame(this);

        initialize(gameConfig, config);


        // In test mode no billing service is assigned, remoteConfig stays null and
        // applyRemoteConfig is never reached.
        if (!RunnerGame.testMode) {

            gameConfig.billingService = new PurchaseManagerGoogleBilling(this);
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // Values younger than 3600 seconds are served from cache instead of being fetched
            // again, so a server change can take up to an hour to reach a device.
            FirebaseRemoteConfigSettings remoteSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setConfigSettingsAsync(remoteSettings);

            // Registered with the activity as scope, so the listener is removed if the activity
            // stops before the fetch ends.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public
                        void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                // applyRemoteConfig runs whether or not new values were activated,
                                // so the current values are applied again on each successful
                                // fetch.
                                boolean updated = task.getResult();
                                Log.d("RemoteConfig", "Config params updated: " + updated);
                                applyRemoteConfig();
                            }
                        }
                    });


            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public
                        void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {

                            }
                        }
                    });

        }

    }

    @Override
    protected
    void onResume() {
        super.onResume();
    }

    @Override
    public
    void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        hideSystemUi();
    }

    @Override
    protected
    void onActivityResult(int requestCode, int resultCode,
                          Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Only the sign-in result is handled here; other request codes, such as the leaderboard's
        // 9004, go only to super.
        if (requestCode == signInRequestCode) {
            GoogleSignInResult result =
                    Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                account = result.getSignInAccount();

                onSignInSuccess();
            } else {

                String message = result.getStatus().getStatusMessage();
                // Falls back to a fixed key when the status carries no message, so the dialog
                // never shows empty text.
                if (message == null || message.isEmpty()) {
                    message = "signin_error";
                }

                // On failure the game's dontLogin flag is set and written with saveSettingsFull;
                // the null check covers a result arriving while gameConfig is still unset.
                signInFailed = true;
                if (gameConfig != null) {
                    gameConfig.dontLogin = true;
                    gameConfig.saveSettingsFull();
                }

                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    /**
     * Stores the callback as listener for a later reward; when an ad is already ready,
     * onRewardDismissed is called on it right away, and any exception it throws goes to
     * reportError. Nothing is shown here.
     */
    @Override
    public
    void requestRewardedAd(final RewardCallback listener) {
        this.listener = listener;

        if (adHandler.isRewardedAdReady()) {
            try {
                if (this.listener != null) {
                    this.listener.onRewardDismissed();

                }
            } catch (Exception e) {
                reportError(e);
            }
        }

    }

    /**
     * Sets only listener; rewardListener is left as it is, so it still wins in showRewardedAd when
     * set.
     */
    @Override
    public
    void setFallbackListener(final RewardCallback listener) {
        this.listener = listener;
    }

    /**
     * Ad manager built by initAds; it is null until then, and of the ad methods only
     * isRewardedReady checks for that.
     */
    Actor adHandler;

    /**
     * Init listeners for the banner-only and full managers; both are static and empty, so
     * initialization results are ignored.
     */
    private static
    void onBannerAdEvent(InitResult status) {

    }

    private static
    void onFullAdEvent(InitResult status) {

    }
/**
 * Set in onCreate only outside test mode.
 */
FirebaseRemoteConfig remoteConfig;

    /**
     * global false builds a banner-only manager and hides any banner; global true adds
     * interstitial and rewarded ads and creates a bottom-centered banner that loads by itself. The
     * interstitial interval is set to 180 on both paths, and each call replaces adHandler.
     */
    @Override
    public
    void initAds(boolean global) {

        if (!global) {
            adHandler = Mediation.buildManager()
                    .withFlow(new AdFlow().withPrivacyPolicy("https://publisher.example/privacy/Privacy_Policy.html"))
                    .withCasId("CAS_MANAGER_ID")
                    .withListener(AndroidLauncher::onBannerAdEvent)
                    .withAdTypes(AdType.Banner)
                    .withDemoMode(false)
                    .build(this);

        } else {
            adHandler = Mediation.buildManager()
                    .withFlow(new AdFlow().withPrivacyPolicy("https://publisher.example/privacy/Privacy_Policy.html"))
                    .withCasId("CAS_MANAGER_ID")
                    .withListener(AndroidLauncher::onFullAdEvent)
                    .withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
                    .withDemoMode(false)
                    .build(this);
        }


        // Created here when handler is still null. Because that happens on the calling thread, posted
        // work runs on the thread that first calls initAds or showToast.
        if(handler==null) {
            handler = new Handler();
        }


        if (global) {
            // The banner is built on the full manager; its listener acts only in
            // onAdViewPresented, logging the impression with 0.00015 as the fixed fallback value.
            bannerView = new CASBannerView(this, adHandler);
            bannerView.setAdListener(new AdViewListener() {
                @Override
                public
                void onAdViewLoaded(@NonNull CASBannerView bannerView) {

                }

                @Override
                public
                void onAdViewFailed(@NonNull CASBannerView bannerView, @NonNull ads.AdError error) {

                }

                @Override
                public
                void onAdViewClicked(@NonNull CASBannerView bannerView) {

                }

                @Override
                public
                void onAdViewPresented(@NonNull CASBannerView bannerView, @NonNull AdImpression impression) {
                    logAdEvent("runnerball2", "showBanner", "showBanner");

                    Bundle adParams = new Bundle();
                    adParams.putString("ad_platform", impression.getNetwork());
                    adParams.putString("ad_source", impression.getNetwork());
                    adParams.putString("ad_format", impression.getAdType().name());
                    adParams.putString("ad_unit_name", impression.getIdentifier());
                    if (impression.getPriceAccuracy() != 2) {
                        adParams.putDouble("value", (impression.getCpm() / 1000.0)*0.9f); //1000 impressions with average ecpm
                    } else {
                        adParams.putDouble("value", 0.00015f);
                    }
                    adParams.putString("currency", "USD");
                    analytics.logEvent("ad_impression",
                            adParams);
                }
            });

            // Attaching the view, enabling autoload and setting the refresh interval of 20 are all
            // posted through handler, so they run after initAds returns.
            handler.post(new Runnable() {
                @Override
                public
                void run() {
                    FrameLayout.LayoutParams frameParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    frameParams.gravity= Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM;
                    AndroidLauncher.this.addContentView(bannerView, frameParams);
                    bannerView.setAutoloadEnabled(true);

                Mediation.getSettings().setBannerRefreshInterval(20);
                }
            });

        } else {

            // On this path bannerView is null unless an earlier initAds(true) created it, so this
            // usually returns at once.
            hideBanner();
        }
        // Applied on both paths, after the manager is built.
        Mediation.getSettings().setInterstitialInterval(180);


    }

    /**
     * Scores are dropped while account is null; the leaderboards client itself is built from the
     * last signed-in account kept by Google Sign-In.
     */
    @Override
    public
    void submitScore(String leaderBoardId, int score) {
        if (account != null) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .submitScore(leaderBoardId, score);
        }
    }

    /**
     * Returns true when showing was started, which is not the same as the ad having been
     * displayed. Returns false when adHandler.isInterstitialReady() is false. adHandler must
     * already be set by initAds.
     */
    @Override
    public
    boolean showInterstitial() {

        if (adHandler.isInterstitialReady()) {
            adHandler.showInterstitial(this, new AdStatusHandler() {
                @Override
                public
                void onError(@NonNull String s) {

                }

                @Override
                public
                void onImpression(@NonNull AdImpression impression) {
                    // Unlike the rewarded and banner handlers, no custom logAdEvent is sent here;
                    // only ad_impression is logged, with 0.0015 as the fixed fallback value.
                    Bundle adParams = new Bundle();
                    adParams.putString("ad_platform", impression.getNetwork());
                    adParams.putString("ad_source", impression.getNetwork());
                    adParams.putString("ad_format", impression.getAdType().name());
                    adParams.putString("ad_unit_name", impression.getIdentifier());
                    if (impression.getPriceAccuracy() != 2) {
                        adParams.putDouble("value", (impression.getCpm() / 1000.0)*0.9f); //1000 impressions with average ecpm
                    } else {
                        adParams.putDouble("value", 0.0015);
                    }
                    adParams.putString("currency", "USD");
                    analytics.logEvent("ad_impression",
                            adParams);
                }

                @Override
                public
                void onShown() {

                }

                @Override
                public
                void onClosed() {

                }

                @Override
                public
                void onComplete() {

                }

            });
        } else {

            return false;
        }
        // Reached once showing has been requested; what happens to the ad afterwards arrives only
        // through the callbacks above.
        return true;


    }

    /**
     * Null if Firebase setup failed in onCreate.
     */
    FirebaseCrashlytics crashReporter;

    @Override
    public
    void reportError(Exception e) {

        // Recorded by Crashlytics only when it is available; the stack trace is printed to the log
        // in every case.
        if (crashReporter != null) {
            crashReporter.recordException(e);
        }
        e.printStackTrace();
    }

    /**
     * Toasts must be shown from a Looper thread, so this call is posted through handler.
     */
    @Override
    public
    void showToast(final String text) {
        // Created here as well, so toasts work even before initAds has run.
        if(handler==null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {

            @Override
            public
            void run() {
                Toast.makeText(
                        getContext(),
                        text,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns false before initAds, while adHandler is still null, instead of failing.
     */
    @Override
    public
    boolean isRewardedReady() {
        if (adHandler != null) {

            return adHandler.isRewardedAdReady();
        } else {
            return false;
        }
    }

    /**
     * Returns the language name as written in the default locale, e.g. "English" for en_US or
     * "français" for fr_FR, not a language code.
     */
    @Override
    public
    String getLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    @Override
    public
    void setSignInListener(SignInCallback listener) {
        signInListener = listener;
    }

    @Override
    public
    void showLeaderboard(String leaderboardId) {
        showRatingLeaderboard(leaderboardId);
    }

    /**
     * The leaderboard intent is fetched asynchronously and the screen is started only on success,
     * with request code 9004; on failure nothing is shown.
     */
    public
    void showRatingLeaderboard(String leaderboardId) {

        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(getString(R.string.leaderboard_rating))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public
                    void onSuccess(Intent intent) {
                        startActivityForResult(intent, 9004);
                    }
                });

    }

    /**
     * Three outcomes: a cached account that already has the games scopes is used at once;
     * otherwise a silent sign-in is tried; if that fails, the interactive chooser opens and its
     * result comes back through onActivityResult.
     */
    public
    void trySilentSignIn() {

        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (GoogleSignIn.hasPermissions(signedInAccount, gso.getScopeArray())) {

            account = signedInAccount;
            onSignInSuccess();
        } else {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            signInClient
                    .silentSignIn()
                    .addOnCompleteListener(
                            this,
                            new OnCompleteListener<GoogleSignInAccount>() {
                                @Override
                                public
                                void onComplete(
                                        @NonNull Task<GoogleSignInAccount> task) {
                                    if (task.isSuccessful()) {

                                        account = task.getResult();
                                        onSignInSuccess();
                                    } else {

                                        startSignIn();
                                    }
                                }
                            });
        }
    }

    /**
     * Runs asynchronously and its result is ignored; account is not touched here, so callers clear
     * it themselves.
     */
    public
    void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        signInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public
                    void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    /**
     * The chosen account arrives in onActivityResult under signInRequestCode.
     */
    public
    void startSignIn() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, signInRequestCode);
    }

    /**
     * Logs an event named eventName, with imageName and fullText as parameters. This is skipped
     * when analytics is null.
     */
    @Override
    public
    void logAdEvent(String imageName, String fullText, String eventName) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("image_name", imageName);
            bundle.putString("full_text", fullText);
            analytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Notified from onSignInSuccess; set through setSignInListener.
     */
    SignInCallback signInListener;

    /**
     * Delegates to showInterstitial, so the return value has the same meaning.
     */
    @Override
    public
    boolean showInterstitialFrom(String placement) {
        return showInterstitial();
    }

    /**
     * When true, showBanner returns at once; the other ad methods do not read it.
     */
    boolean adsDisabled = false;
}
