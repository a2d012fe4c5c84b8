/*
 * Runs the real launcher under Robolectric against a local bid server and checks its ad work:
 * which ad types initAds builds, where the banner sits, what an interstitial impression logs, and
 * how rewarded ads reach the game's callbacks. Ad work completes on the main looper, so tests call
 * await or idle it rather than checking straight after a call. Tear-down drains the looper, stops
 * the server and empties the registered managers before the next test.
 */
package com.raldavik.mkenin.runner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvovik.TestBidServer;
import com.velvovik.internal.services.Services;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.AdType;

/** AndroidLauncher's ad jobs through the tree's mediation and Vungle adapters, in its Android host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherAdsTest {
    private TestBidServer server;
    private AndroidLauncher launcher;
    /**
     * Shared by every recorder() callback, so a test sees the calls of all its listeners in order.
     */
    private final List<String> rewards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new TestBidServer();
        launcher = AndroidLauncherTest.launch();
        // Clearing after launch means lookups such as interstitialImpression see only events from
        // the test body.
        events().clear();
    }

    @After
    public void tearDown() {
        shadowOf(getMainLooper()).idle();   // the Vungle network's initialization is posted: let it finish
        server.close();
        // Managers registered by one test's initAds would otherwise still be there in the next.
        Services.INSTANCE.getManagers().clear();
    }

    /**
     * Polls up to 300 times, each advancing the main looper by 100 ms of simulated time and
     * sleeping 10 ms of real time, then returns one last check, so false means the condition never
     * held within about 30 s of looper time.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private PlatformBridge.RewardCallback recorder() {
        return new PlatformBridge.RewardCallback() {
            public void grantReward(String name, int amount) { rewards.add(name + " " + amount); }
            public void onRewardDismissed() { rewards.add("dismissed"); }
        };
    }

    private List<Pair<String, Bundle>> events() {
        return FirebaseAnalytics.getInstance(launcher).loggedEvents;
    }

    /**
     * The first ad_impression event whose ad_format is Interstitial, or null while none has been
     * logged.
     */
    private Bundle interstitialImpression() {
        return events().stream().filter(e -> e.first.equals("ad_impression") && e.second.getString("ad_format").equals("Interstitial"))
                .map(e -> e.second).findFirst().orElse(null);
    }

    private int gravity() {
        return ((FrameLayout.LayoutParams) launcher.bannerView.getLayoutParams()).gravity;
    }

    @Test
    public void initAdsWithAdsBuildsAllTypesAndAddsTheBanner() throws Exception {
        launcher.initAds(true);
        for (AdType type : new AdType[]{AdType.Banner, AdType.Interstitial, AdType.Rewarded}) {
            assertTrue(launcher.adHandler.isAdTypeSupported(type));
        }
        // The test waits for the showBanner event before checking the view.
        assertTrue(await(() -> events().stream().anyMatch(e -> e.first.equals("showBanner"))));
        assertSame(launcher.findViewById(android.R.id.content), launcher.bannerView.getParent());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity());
        // Read through the static api.Mediation after initAds(true): a 20 s banner refresh and a
        // 180 s interstitial interval.
        assertEquals(20, api.Mediation.getSettings().getBannerRefreshInterval());
        assertEquals(180, api.Mediation.getSettings().getInterstitialInterval());
    }

    @Test
    public void initAdsWithoutAdsBuildsABannerOnlyManager() {
        launcher.initAds(false);
        assertTrue(launcher.adHandler.isAdTypeSupported(AdType.Banner));
        assertFalse(launcher.adHandler.isAdTypeSupported(AdType.Interstitial));
        // Without ads no banner view is created at all, unlike initAds(true), which attaches one
        // to the content view.
        assertNull(launcher.bannerView);
    }

    @Test
    public void showBannerPlacesItTopForTrueBottomForFalseAndHideHidesIt() throws Exception {
        launcher.initAds(true);
        shadowOf(getMainLooper()).idle();
        launcher.showBanner(true);
        shadowOf(getMainLooper()).idle();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, gravity());
        launcher.showBanner(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity());
        assertEquals(View.VISIBLE, launcher.bannerView.getVisibility());
        launcher.hideBanner();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, launcher.bannerView.getVisibility());
    }

    @Test
    public void initAdsWithoutAdsHidesTheBanner() {
        launcher.initAds(true);
        shadowOf(getMainLooper()).idle();
        // A later initAds(false) keeps the existing banner view but makes it INVISIBLE.
        launcher.initAds(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, launcher.bannerView.getVisibility());
    }

    @Test
    public void showInterstitialLogsTheImpressionRevenue() throws Exception {
        launcher.initAds(true);
        assertTrue(await(launcher.adHandler::isInterstitialReady));
        assertTrue(launcher.showInterstitial());
        assertTrue(await(() -> interstitialImpression() != null));
        Bundle params = interstitialImpression();
        // A cpm of 2.5 is 0.0025 per impression, times the 0.9f factor, about 0.00225 USD.
        assertEquals(2.5 / 1000.0 * 0.9f, params.getDouble("value"), 1e-12);   // the test bid server's cpm 2.5
        assertEquals("USD", params.getString("currency"));
        assertFalse(launcher.showInterstitial());   // the 180 s interstitial interval
    }

    @Test
    public void rewardedIsReadyOnlyOnceLoaded() throws Exception {
        assertFalse(launcher.isRewardedReady());
        server.noBid = true;
        launcher.initAds(true);
        // With noBid the whole await runs out and the ad is still not ready; once bids return,
        // loading recovers without another initAds.
        assertFalse(await(launcher::isRewardedReady));
        server.noBid = false;
        assertTrue(await(launcher::isRewardedReady));
    }

    @Test
    public void showRewardedAdGrantsTheGamesReward() throws Exception {
        launcher.initAds(true);
        launcher.setFallbackListener(recorder());
        assertTrue(await(launcher::isRewardedReady));
        launcher.showRewardedAd();
        // The reward arrives through the fallback listener set before showing, as "name 20".
        assertTrue(await(() -> !rewards.isEmpty()));
        assertEquals(List.of("name 20"), rewards);
        assertTrue(events().stream().anyMatch(e -> e.first.equals("showReward")));
    }

    @Test
    public void setRewardListenerShowsTheAdAndTakesThePrize() throws Exception {
        launcher.initAds(true);
        List<String> fallback = new ArrayList<>();
        launcher.setFallbackListener(new PlatformBridge.RewardCallback() {
            public void grantReward(String name, int amount) { fallback.add(name); }
        });
        assertTrue(await(launcher::isRewardedReady));
        launcher.setRewardListener(recorder());
        assertTrue(await(() -> !rewards.isEmpty()));
        assertEquals(List.of("name 20"), rewards);
        // The listener given to setRewardListener both triggers the show and receives the prize,
        // so the fallback records nothing.
        assertTrue(fallback.isEmpty());
    }

    @Test
    public void requestRewardedAdTellsTheListenerWhenReady() throws Exception {
        launcher.initAds(true);
        launcher.requestRewardedAd(recorder());
        // Before the ad is ready the first listener gets nothing; once it is ready the second call
        // records "dismissed" before returning, and the first listener still adds nothing.
        assertTrue(rewards.isEmpty());
        assertTrue(await(launcher::isRewardedReady));
        launcher.requestRewardedAd(recorder());
        assertEquals(List.of("dismissed"), rewards);
    }
}
