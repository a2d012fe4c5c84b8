/*
 * Exercises the mediation library's managers under Robolectric against a local TestBidServer: each
 * test builds a manager for its own id, polls with await while the main looper's virtual clock
 * advances, and checks the callbacks a Recorder or listener collected. Time-based rules, such as
 * the interstitial interval and banner refresh, are checked by idling the looper forward rather
 * than waiting. tearDown resets the static Vungle load error code and the interval so one test's
 * settings do not reach the next.
 */
package com.velvovik;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cleversolutions.ads.android.CASBannerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvovik.adapters.vungle.VungleBiddingRequest;
import com.velvovik.adapters.vungle.VungleInterstitialAdapter;
import com.velvovik.mediation.BiddingData;
import com.velvovik.mediation.TextureRegion;
import com.velvovik.mediation.bidding.BidRequest;
import com.vungle.ads.BannerView;
import com.vungle.ads.VungleAds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.*;
import api.Mediation;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /**
     * A fresh bid server per test; noBid makes it answer without a bid, and requests records what
     * it received.
     */
    private TestBidServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestBidServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        VungleAds.setLoadErrorCode(0);
        Mediation.getSettings().setInterstitialInterval(0);
    }

    /**
     * Up to 300 rounds, each advancing the main looper 100 ms of virtual time and sleeping 10 ms
     * so other threads can run: about 30 s virtual at most, after which the last check decides.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /**
     * The builder caches managers by id, so each test passes a different id to get its own
     * manager.
     */
    private Actor build(String id, AdType... types) {
        return Mediation.buildManager().withFlow(new AdFlow().withPrivacyPolicy("https://publisher.example/privacy"))
                .withCasId(id).withAdTypes(types).withDemoMode(false).build(activity);
    }

    /**
     * Collects callbacks as strings in arrival order so tests compare the whole sequence; the last
     * impression is kept for its details.
     */
    static class Recorder implements AdStatusHandler {
        final List<String> events = new ArrayList<>();
        AdImpression impression;

        public void onShown() { events.add("shown"); }
        public void onImpression(AdImpression impression) { this.impression = impression; events.add("impression"); }
        public void onComplete() { events.add("complete"); }
        public void onClosed() { events.add("closed"); }
        public void onError(String message) { events.add("error: " + message); }
    }

    @Test
    public void interstitialShowsAndWaitsTheInterval() throws Exception {
        // An interval of 180 s blocks the next interstitial after one is shown.
        Mediation.getSettings().setInterstitialInterval(180);
        Actor manager = build("inter", AdType.Interstitial);
        assertTrue(await(manager::isInterstitialReady));
        Recorder recorder = new Recorder();
        manager.showInterstitial(activity, recorder);
        assertTrue(await(() -> recorder.events.contains("closed")));
        assertEquals(asList("shown", "impression", "closed"), recorder.events);
        assertEquals("Vungle", recorder.impression.getNetwork());
        assertEquals(AdType.Interstitial, recorder.impression.getAdType());
        assertEquals(2.5, recorder.impression.getCpm(), 1e-9);
        assertTrue(FirebaseAnalytics.getInstance(activity).loggedEvents.stream().anyMatch(e -> e.first.equals("cas_impression")));
        // await polls about 30 s of virtual time, well under 180 s, so it must stay false; idling
        // 180 s more makes it ready.
        assertFalse(await(manager::isInterstitialReady));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertTrue(await(manager::isInterstitialReady));
    }

    @Test
    public void rewardedCompletes() throws Exception {
        Actor manager = build("rewarded", AdType.Rewarded);
        assertTrue(await(manager::isRewardedAdReady));
        Recorder recorder = new Recorder();
        manager.showRewardedAd(activity, recorder);
        assertTrue(await(() -> recorder.events.contains("closed")));
        // A rewarded ad adds complete between impression and closed.
        assertEquals(asList("shown", "impression", "complete", "closed"), recorder.events);
    }

    @Test
    public void bannerLoadsShowsAndRefreshes() throws Exception {
        CASBannerView view = new CASBannerView(activity, build("banner", AdType.Banner));
        List<String> events = new ArrayList<>();
        view.setAdListener(new AdViewListener() {
            public void onAdViewLoaded(CASBannerView v) { events.add("loaded"); }
            public void onAdViewFailed(CASBannerView v, AdError error) { events.add("failed"); }
            public void onAdViewClicked(CASBannerView v) { events.add("clicked"); }
            public void onAdViewPresented(CASBannerView v, AdImpression impression) { events.add("presented " + impression.getAdType()); }
        });
        activity.addContentView(view, new FrameLayout.LayoutParams(-2, -2));
        view.setAutoloadEnabled(true);
        assertTrue(await(() -> events.size() == 2));
        assertEquals(asList("loaded", "presented Banner"), events);
        assertTrue(view.getChildAt(0) instanceof BannerView);
        // Idling 30 s triggers a refresh: two more events, and the single child shows the old ad
        // view was replaced, not stacked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(await(() -> events.size() == 4));
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void readyOnlyOnceABidWasWon() throws Exception {
        server.noBid = true;
        Actor manager = build("nofill", AdType.Rewarded);
        // With no bid the manager never becomes ready, and interstitial is unsupported because
        // only Rewarded was requested.
        assertFalse(await(manager::isRewardedAdReady));
        assertFalse(manager.isAdTypeSupported(AdType.Interstitial));
        Recorder recorder = new Recorder();
        manager.showRewardedAd(activity, recorder);
        // Its result is ignored; the next line checks what arrived.
        await(() -> !recorder.events.isEmpty());
        assertEquals(asList("error: Ad not ready"), recorder.events);
        server.noBid = false;
        // No new build or load call is made, so readiness here comes from the manager trying again
        // on its own.
        assertTrue(await(manager::isRewardedAdReady));
    }

    @Test
    public void builderChecksTheIdAndCachesManagers() throws Exception {
        // Demo mode without an id yields the id demo; with neither an id nor a listener, build
        // throws.
        assertEquals("demo", Mediation.buildManager().withDemoMode(true).build(activity).getManagerId());
        assertThrows(RuntimeException.class, () -> Mediation.buildManager().build(activity));
        List<InitResult> results = new ArrayList<>();
        // With a listener, a missing id is reported through it at once instead of thrown.
        Actor invalid = Mediation.buildManager().withListener(results::add).build(activity);
        assertEquals("Not registered ID", results.get(0).getError());
        assertFalse(invalid.isAdTypeSupported(AdType.Banner));

        Actor manager = Mediation.buildManager().withCasId("cached").withListener(results::add).build(activity);
        assertTrue(await(() -> results.size() == 2));
        assertNull(results.get(1).getError());
        // The same id returns the cached manager and calls the new listener right away, giving a
        // third result without waiting.
        Actor again = Mediation.buildManager().withCasId("cached").withListener(results::add).build(activity);
        assertSame(manager, again);
        assertEquals(3, results.size());
    }

    @Test
    public void loadErrorsMapToMediationCodes() throws Exception {
        build("errors", AdType.Interstitial);
        VungleInterstitialAdapter adapter = new VungleInterstitialAdapter("place", "markup");
        List<String> errors = new ArrayList<>();
        adapter.setListener(new TextureRegion.Listener() {
            public void onAdapterLoaded(TextureRegion a) { errors.add("loaded"); }
            public void onAdapterFailed(AdType type, AdError error) { errors.add(error.getCode() + " " + error.getMessage()); }
            public void onAdapterEvent(TextureRegion a, int type, Object payload) { }
        });
        // Each code is set before a load, and idle runs the posted failure, so errors line up in
        // order: 304 gives 1001, 10001 gives 3, 222 gives 6 and 99 gives 0, the last three with
        // the number in the message.
        for (int code : new int[]{304, 10001, 222, 99}) {
            VungleAds.setLoadErrorCode(code);
            adapter.loadAd();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(asList("1001 Ad Expired", "3 Load failed (3)", "6 Load failed (222)", "0 Load failed (99)"), errors);
    }

    @Test
    public void bidRequestFieldsPerFormat() throws Exception {
        build("fields", AdType.Banner);
        assertTrue(await(VungleAds::isInitialized));
        // One request per format; only one of the two carries a banner object, and the other is
        // checked as instl 1 with an mp4 video.
        for (int format : new int[]{1, 2}) {
            BiddingData data = new BiddingData(0.5, 5000);
            new VungleBiddingRequest(format, data, "place", "app", "pub", "end")
                    .requestBid(new BidRequest(activity, format, AdFormat.BANNER, data));
        }
        assertTrue(await(() -> server.requests.size() == 2));
        assertEquals(1, server.requests.stream().filter(r -> r.contains("\"banner\"")).count());
        for (String request : server.requests) {
            assertTrue(request.startsWith("/bid/t/end {"));
            // Each recorded request is the path followed by the JSON body, which is parsed from
            // its first brace.
            JSONObject json = new JSONObject(request.substring(request.indexOf('{')));
            JSONObject imp = json.getJSONArray("imp").getJSONObject(0);
            assertEquals("place", imp.getString("tagid"));
            assertTrue(imp.getJSONObject("ext").getJSONObject("vungle").getString("bid_token").length() >= 10);
            assertEquals("pub", json.getJSONObject("app").getJSONObject("publisher").getString("id"));
            if (imp.has("banner")) {
                assertFalse(imp.has("instl"));
                assertEquals(320, imp.getJSONObject("banner").getInt("w"));
                assertEquals("banner", imp.getJSONObject("banner").getJSONObject("ext").getString("placementtype"));
            } else {
                assertEquals(1, imp.getInt("instl"));
                assertEquals("video/mp4", imp.getJSONObject("video").getJSONArray("mimes").getString(0));
            }
        }
    }
}
