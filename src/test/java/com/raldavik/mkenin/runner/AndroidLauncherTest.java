/*
 * Launches the real launcher activity under Robolectric and checks its platform work with the
 * Google and Firebase services: created services, remote config values and their saving, sign-in
 * through the result of a started activity, leaderboards, toasts, error reports, language and
 * analytics. Those services keep static state across tests, so each test starts by clearing server
 * values and best scores and signing out, and ends by switching test mode off.
 */
package com.raldavik.mkenin.runner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** AndroidLauncher's platform jobs in its Android host: the real onCreate through Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    @Before
    public void freshDevice() {
        FirebaseRemoteConfig.serverValues.clear();
        LeaderboardsClient.bestScores.clear();
        // Signing out here means no test begins with an account left by another.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    @After
    public void testModeOff() {
        // testMode is static on RunnerGame, so leaving it true would change every later launch in
        // this JVM.
        RunnerGame.testMode = false;
    }

    static AndroidLauncher launch() {
        // setup() takes the activity through create, start and resume, so onCreate's game and
        // service setup has run when this returns.
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    @Test
    public void startCreatesTheGameAndItsServices() {
        AndroidLauncher launcher = launch();
        assertSame(launcher, Gdx.app);
        assertSame(launcher, launcher.gameConfig.gameHost);
        // Outside test mode billing goes through Google Play billing, and remote config is the
        // shared FirebaseRemoteConfig instance.
        assertTrue(launcher.gameConfig.billingService instanceof PurchaseManagerGoogleBilling);
        assertSame(FirebaseRemoteConfig.getInstance(), launcher.remoteConfig);
    }

    @Test
    public void testModeKeepsTheGameDefaults() {
        RunnerGame.testMode = true;
        FirebaseRemoteConfig.serverValues.put("secondtolive", "300");
        AndroidLauncher launcher = launch();
        assertNull(launcher.gameConfig.billingService);
        assertNull(launcher.remoteConfig);
        // In test mode the server's 300 s is ignored and the game keeps its ten-minute default,
        // 600000 ms.
        assertEquals(10 * 60 * 1000, launcher.gameConfig.needTimeMs);
    }

    @Test
    public void remoteConfigLandsInTheGameAndIsSaved() {
        FirebaseRemoteConfig.serverValues.put("secondtolive", "300");
        FirebaseRemoteConfig.serverValues.put("fullscreenskipwin", "4");
        FirebaseRemoteConfig.serverValues.put("showBannerInGame", "true");
        AndroidLauncher launcher = launch();
        // secondtolive is in seconds: 300 becomes 300 × 1000 = 300000 ms, and the same value is
        // saved under needTime.
        assertEquals(300000, launcher.gameConfig.needTimeMs);
        assertEquals(4, launcher.gameConfig.fullscreenSkipWin);
        assertTrue(launcher.gameConfig.showBannerInGame);
        assertFalse(launcher.gameConfig.useNewMenu);   // a missing key reads as false
        assertEquals(300000, Gdx.app.getPreferences("settingsBall3").getLong("needTime"));
        assertEquals(4, Gdx.app.getPreferences("settingsBall3").getInteger("fullscreenskipwin"));
    }

    @Test
    public void livesTimeUnderTwoMinutesFallsBackToTen() {
        FirebaseRemoteConfig.serverValues.put("secondtolive", "90");
        // A server value of 90 s is not taken: needTimeMs stays 600000, the ten-minute default,
        // while 300 s in the test above is accepted.
        assertEquals(600000, launch().gameConfig.needTimeMs);
    }

    private static IntentForResult signInScreen(AndroidLauncher launcher) {
        // Sign-in starts an activity for result with request code 90003 and the sign-in action;
        // any other next started activity fails these checks.
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(90003, started.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, started.intent.getAction());
        return started;
    }

    private static void signIn(AndroidLauncher launcher, String player) {
        launcher.signIn();
        IntentForResult started = signInScreen(launcher);
        // Feeding RESULT_OK back with the player's id as the account extra completes sign-in as if
        // the picker had returned it.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, player));
    }

    @Test
    public void signInOpensTheSignInScreenAndItsResultSignsIn() {
        AndroidLauncher launcher = launch();
        int[] signedIn = {0};
        launcher.setSignInListener(new PlatformBridge.SignInCallback() {
            public void onSignedIn() { signedIn[0]++; }
        });
        signIn(launcher, "player1");
        assertEquals("player1", launcher.account.getId());
        // After sign-in, game popups are shown over the content view, centred at the top.
        assertSame(launcher.findViewById(android.R.id.content), GamesClient.viewForPopups);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, GamesClient.gravityForPopups);
        // The listener is called exactly once for this sign-in.
        assertEquals(1, signedIn[0]);
    }

    @Test
    public void signInAgainSignsOutAndOpensThePicker() {
        AndroidLauncher launcher = launch();
        signIn(launcher, "player1");
        launcher.signIn();
        // Calling signIn while signed in signs out first: both the launcher's account and the last
        // signed-in account are cleared before the picker opens again.
        assertNull(launcher.account);
        assertNull(GoogleSignIn.getLastSignedInAccount(launcher));
        signInScreen(launcher);
    }

    @Test
    public void cancelledSignInSetsDontLoginAndShowsTheMessage() {
        AndroidLauncher launcher = launch();
        launcher.signIn();
        // A cancelled result leaves no account, sets dontLogin in memory and in settings, and
        // shows an alert reading "no account".
        shadowOf(launcher).receiveResult(signInScreen(launcher).intent, Activity.RESULT_CANCELED, null);
        assertNull(launcher.account);
        assertTrue(launcher.gameConfig.dontLogin);
        assertTrue(Gdx.app.getPreferences("settingsBall3").getBoolean("dontlogin"));
        assertEquals("no account", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void scoresGoOnlyWhileSignedIn() {
        AndroidLauncher launcher = launch();
        // A score submitted before sign-in reaches no leaderboard.
        launcher.submitScore("leaderboard_rating", 120);
        assertTrue(LeaderboardsClient.bestScores.isEmpty());
        signIn(launcher, "player1");
        launcher.submitScore("leaderboard_rating", 120);
        assertEquals(Long.valueOf(120), LeaderboardsClient.bestScores.get("leaderboard_rating"));
    }

    @Test
    public void showLeaderboardOpensTheRatingBoard() {
        AndroidLauncher launcher = launch();
        signIn(launcher, "player1");
        // The id passed does not pick the board: "any" still opens leaderboard_rating, with
        // request code 9004.
        launcher.showLeaderboard("any");
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        assertEquals("leaderboard_rating", started.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void showToastShowsTheText() {
        AndroidLauncher launcher = launch();
        launcher.showToast("saved");
        // The toast is checked only after idling the main looper, where showToast's work runs.
        shadowOf(getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportErrorGoesToCrashlytics() {
        AndroidLauncher launcher = launch();
        Exception e = new IllegalStateException("level 3");
        launcher.reportError(e);
        // contains matches this exact exception object, so it is passed on as is.
        assertTrue(FirebaseCrashlytics.getInstance().recordedExceptions.contains(e));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void getLanguageNamesTheDeviceLanguage() {
        // With the device locale set to German by the qualifiers, getLanguage returns the
        // language's own name.
        assertEquals("Deutsch", launch().getLanguage());
    }

    @Test
    public void logAdEventLogsUnderTheImageName() {
        AndroidLauncher launcher = launch();
        // The third argument becomes the event name; the first and second go into the bundle as
        // image_name and full_text.
        launcher.logAdEvent("runnerball2", "showShop", "shop");
        android.util.Pair<String, Bundle> last = FirebaseAnalytics.getInstance(launcher).loggedEvents
                .get(FirebaseAnalytics.getInstance(launcher).loggedEvents.size() - 1);
        assertEquals("shop", last.first);
        assertEquals("runnerball2", last.second.getString("image_name"));
        assertEquals("showShop", last.second.getString("full_text"));
    }
}
