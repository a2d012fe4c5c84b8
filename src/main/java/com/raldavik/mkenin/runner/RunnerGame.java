/*
 * Runs a side-scrolling runner game as a libGDX application listener. create loads the saved
 * preferences, then textures, fonts and sounds, sets up the cameras and viewport, loads the music
 * and the per-level progress files, and finally builds the StateManager; render then drives that
 * manager every frame. The class holds the player's state: best stars, points and times per level,
 * gold, lives that regenerate over time, mask and style unlock tables, and ad and purchase flags.
 * That state is saved to the "settingsBall3" preferences and to two local binary files. Ads,
 * leaderboards, sign-in and toasts go through the optional gameHost and are skipped when it is
 * null, while purchases go through a gdx-pay PurchaseManager that initBilling configures.
 */
package com.raldavik.mkenin.runner;

import com.badlogic.gdx.Application;

import com.badlogic.gdx.ApplicationListener;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.viewport.Viewport;

import com.badlogic.gdx.audio.Music;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import com.badlogic.gdx.utils.viewport.StretchViewport;

import game.core.AssetLoader;

import game.core.FrameUtil;

import game.core.InputHandler;

import game.core.Localizer;

import game.core.SoundLoader;

import game.core.StateManager;

import com.badlogic.gdx.pay.Information;

import com.badlogic.gdx.pay.Offer;

import com.badlogic.gdx.pay.OfferType;

import com.badlogic.gdx.pay.PurchaseManager;

import com.badlogic.gdx.pay.PurchaseManagerConfig;

import com.badlogic.gdx.pay.PurchaseObserver;

import com.badlogic.gdx.pay.Transaction;

public class RunnerGame implements ApplicationListener {
    /**
     * Ratio of the window's longer side to its shorter side, recomputed in create and resize.
     * World height is fixed at 853 units and world width is this ratio times 853. For example, a
     * 1280x720 window gives 1.777…, so screenWidth is about 1516.4 units.
     */
    public static float screenScale = 0.5f;
    /**
     * Holds -1 until create computes the world width. After that, resize only ever replaces it
     * with a larger value.
     */
    public static float screenWidth = -1.0f;
    /**
     * Half the world size, used to center both cameras; halfScreenHeight is always 426.5, half of
     * 853.
     */
    public static float halfScreenWidth;
    public static float halfScreenHeight;

    /**
     * When true, loadSettings overrides the stored values after loading them: the in-game banner
     * is turned off and minSecondsToFullscreen becomes 180.
     */
    public static boolean testMode = false;

    /**
     * The store identifiers are static and are changed in place by initBilling, which appends
     * platform suffixes. getPrice, getPriceValue and handlePurchase compare against whatever value
     * these fields hold at the time of the call.
     */
    public static String goldPackId = "com.runner.specialpack";

    public static String adsDisableId = "com.ads.runner.disable";
    public static String adsDisableSimpleId = "com.ads.runner.disable.simple";
    public static final String[] defaultGoldPacks = {"50000"};
    public static String goldPackPrefix = "com.gold.runner.";

    /**
     * Receives restored transactions from PurchaseCallback.handleRestore. It is set both by
     * setPurchaseListener and by the PurchaseCallback constructor.
     */
    public static PurchaseListener purchaseListener = null;
    /**
     * Static flag that gates every play* helper and the music methods. loadSettings writes it
     * through this, which reaches the same static field.
     */
    public static boolean soundEnabled = false;
    /**
     * Created in loadAssets, so getTexture, getSound and the playSoundByName helpers need create
     * to have run first.
     */
    public static AssetLoader assetManager;
    public static BitmapFont senseiFont;
    public static BitmapFont arialBlackFont;
    public static BitmapFont railwayFont;
    public static int defaultLevelCount = 50;
    /**
     * Stretches the fixed-height world to the window; it is bound to camera only, not to
     * hudCamera.
     */
    Viewport viewport;
    public boolean firstRunGame = true;
    public int crossPromoShowCount = 2;
    public boolean enabled = true;
    public boolean showingAd = false;
    public boolean freeDivHeart = true;
    public boolean freeRewardX2 = true;
    public boolean pendingSync = false;
    public int lastSoundIndex = 1;
    public int difficulty = 1;
    public boolean firstRunToLevel0 = true;
    public boolean firstShowAvailableSkins = true;
    public boolean skipFullscreen0and1 = true;
    public boolean skipFullscreenIfGameOver = false;
    public boolean skipSecondFullscreen = false;
    public boolean firstShowMasks = true;
    /**
     * The fullscreen-ad tuning values here last only until loadSettings runs, and several of its
     * defaults differ from these initializers. For example, skipFullscreen0and1 loads as false and
     * fullscreenSkipWin loads as 3 when no key is stored.
     */
    public boolean showBannerInGame = false;
    public int fullscreenSkipWin = 0;
    public int fullscreenAfterDead = -1;
    public int delayToFullscreen = 2;
    public int minSecondsToFullscreen = 90;
    public boolean showFullScreenShopQuit = true;
    public boolean showFullScreenWithSkin = false;
    public boolean newFullscreenTypeShow = true;
    public boolean newFullscreenIfTakeSkin = true;
    public boolean useNewMenu = true;
    public int magnetRewardLevels = 2;
    public int magnetLevelsLeft = 0;
    public int spikeRewardLevels = 1;
    public int spikeLevelsLeft = 0;
    public boolean fromMenu = false;

    /**
     * Star thresholds indexed by mask number, read by getMaskLevel. A value of 0 marks a mask as
     * unlocked: setMaskStars and resetMask write it, and loadMasks restores stored values no
     * greater than 1. Entries from index 14 onward are 1000.
     */
    public int[] starsPerMask = { 0, 6, 12, 20, 28, 35, 43, 50, 59, 67, 78, 89, 100,115,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000};
    /**
     * Gold price per style index. A value of 0 marks the style as owned; unlockStyle writes it and
     * loadStyleGold restores it.
     */
    public int[] goldPerStyle = { 0, 1500,1500,2000,3000,3000,1500,1000};

    /**
     * Points added to totalPoints for each owned style after index 0, both when unlocking and when
     * reloading.
     */
    public int styleBonus = 500;
    public boolean getSkinVideo = false;
    public boolean dontLogin = false;
    public boolean busy = false;
    public boolean useNewPurchase = true;
    /**
     * Maps a product id to the listener that should receive its purchase. The same map object is
     * passed to PurchaseCallback in initBilling, so handlers added later through
     * addPurchaseHandler are still found by the observer.
     */
    Map<String, PurchaseListener> purchaseHandlers = new HashMap();


    public String pendingEvent = null;
    public boolean endGameMessage = false;
    public boolean musicEnabled = false;
    private int levelType = 0;
    /**
     * Saved by saveSettingsFull and read by loadSettings under the preference key "adsDisable",
     * defaulting to true. Purchases in handlePurchase set it to false.
     */
    public boolean adsEnabled = true;
    public boolean unlockedAll = false;
    public int selectedLevel = 0;
    public int screenActive = 0;
    /**
     * True only when the constructor received a host, and cleared if create fails to load the
     * music. Every music method returns at once while it is false.
     */
    boolean hasAudio = false;
    /**
     * Lives range up to 5. updateLives and writeLives start the regeneration clock whenever the
     * count drops below 5.
     */
    public int numLives = 5;
    public int totalStars = 0;

    public int gold = 0;
    public int numDaysPlayed = 0;
    /**
     * Day-of-year values that loadSettings uses to advance numDaysPlayed on a new calendar day; -1
     * means no day has been recorded.
     */
    public int lastDayClaim = -1;
    public int lastDayConnect = -1;
    public int todayOfYear = -1;
    public int goldCap = 10000;
    /**
     * Gold granted per rewarded ad. rewardGoldForAd raises it by 200 while it is under 2000, and
     * loadSettings never lets it start below 1000.
     */
    public int goldForAds = 1000;
    public int maskActive = 0;
    public int pendingLevel = -1;
    public int styleActive = 0;

    public int pendingReward = -1;

    /**
     * Milliseconds needed to regenerate one life. This initializer is ten minutes, but
     * loadSettings replaces it with the stored value or five minutes.
     */
    public long needTimeMs = 10 * 60 * 1000;
    /**
     * Epoch milliseconds from which life regeneration is measured; 0 means no clock is running.
     */
    public long livesDepletedAt = 0;

    public boolean pauseAllowed = true;

    public int totalPoints = 0;
    float totalTimes = 0;
    int languageIndex = 0;
    Music menuMusic;
    /**
     * Three looping game tracks, selected by currentTrack. releaseMusic sets the array to null.
     */
    Music[] musicTracks = new Music[3];
    int currentTrack = 0;
    public PlatformBridge.RewardCallback rewardCallback = null;

    protected SpriteBatch renderBatch;
    protected OrthographicCamera camera;
    protected OrthographicCamera hudCamera;
    /**
     * Collects frame time during the first half second. After that, render starts calling
     * processQueueFrame on the asset queue.
     */
    float updateTimer = 0;
    /**
     * Used by updateLives to limit how often timeLeftText is rebuilt.
     */
    long lastPrintedSecs = 0;
    /**
     * Countdown to the next life, formatted as "MM:SS" by updateLives and returned by getTimeText.
     */
    String timeLeftText = "";
    public PlatformBridge gameHost;
    StateManager uiManager;
    public PurchaseManager billingService;
    public SoundLoader soundLoader;
    Localizer localizer;
    InputHandler gameScreen;
    /**
     * Sets the length of the three per-level arrays; the constructor raises it to 60 when no host
     * is given.
     */
    public int levelCount = 34;
    /**
     * Parallel per-level arrays indexed by level number. A time of 0 means the level has not been
     * completed, and any index outside 0..levelCount-1 throws.
     */
    private byte[] levelStars;
    private int[] levelPoints;
    private float[] levelTimes;

    /**
     * The level count is chosen before the arrays are allocated so that all three arrays match it.
     * With a null host the game gets 60 levels, no audio and no platform services.
     */
    public RunnerGame(PlatformBridge host) {
        if(host == null)
            levelCount = 60;
        levelStars = new byte[levelCount];
        levelPoints = new int[levelCount];
        levelTimes = new float[levelCount];
        if (host != null) {
            gameHost = host;
            hasAudio = true;
        }
    }

    /**
     * Does nothing when sound is off or the sound is null, so callers need not check either.
     */
    public static void playSound(Sound sound) {
        if (RunnerGame.soundEnabled && sound != null) {
            sound.play();
        }
    }

    public static void playSoundAtVolume(Sound sound, float volume) {
        if (RunnerGame.soundEnabled && sound != null) {
            sound.play(volume);
        }
    }

    /**
     * Looks the sound up by its key in assetManager, so it needs loadAssets to have run.
     */
    public static void playSoundByName(String name) {
        if (RunnerGame.soundEnabled)
            RunnerGame.playSound(assetManager.getSound(name));
    }

    public static void playSoundByNameVolume(String name, float v) {
        if (RunnerGame.soundEnabled)
            RunnerGame.playSoundAtVolume(assetManager.getSound(name), v);
    }

    /**
     * Without a host there is never a rewarded ad, so this reports false.
     */
    public boolean isRewardedReady() {
        if (gameHost != null) {
            return gameHost.isRewardedReady();
        }

        return false;
    }

    @Override
    public void resume() {

    }

    /**
     * Any positive recorded time counts as completed, because recordLevelResult stores times and 0
     * means none yet.
     */
    public boolean isLevelCompleted(int levNum) {
        return this.levelTimes[levNum] > 0;
    }

    /**
     * Builds the menu music and the three game tracks at volume 0.3 only when music is enabled and
     * menuMusic is still null. It creates the objects but does not start playback.
     */
    public void startMusic() {
        if (!hasAudio) {
            return;
        }
        if (this.musicEnabled) {
            if(this.menuMusic==null) {


                this.menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/menuMusic.mp3"));
                this.menuMusic.setLooping(true);
                this.menuMusic.setVolume(0.3f);
                this.musicTracks[0] = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic1.mp3"));
                this.musicTracks[0].setLooping(true);
                this.musicTracks[0].setVolume(0.3f);
                this.musicTracks[1] = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic2.mp3"));
                this.musicTracks[1].setLooping(true);
                this.musicTracks[1].setVolume(0.3f);
                this.musicTracks[2] = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic3.mp3"));
                this.musicTracks[2].setLooping(true);
                this.musicTracks[2].setVolume(0.3f);
            }
        }
    }

    /**
     * Keeps the best of each result independently. Points replace the old value only when higher,
     * with totalPoints adjusted by the difference: a level at 300 points with a total of 1000,
     * replayed for 450, leaves the total at 1000 - 300 + 450 = 1150. The score is then submitted,
     * which also saves the points preference, and both level files are rewritten.
     */
    public void recordLevelResult(int levNum, int points, byte stars, float time) {
        if (points > this.levelPoints[levNum]) {
            this.totalPoints -= this.levelPoints[levNum];
            this.levelPoints[levNum] = points;
            this.totalPoints += points;
        }
        // A stored time of 0 means no finish yet, so the first completion is always recorded and
        // later ones only when faster.
        if (this.levelTimes[levNum] == 0 || time < this.levelTimes[levNum]) {
            this.levelTimes[levNum] = time;
        }
        // Stars follow the same rule as points, so totalStars always equals the sum of the stored
        // per-level stars changed by this method.
        if (stars > this.levelStars[levNum]) {
            this.totalStars -= this.levelStars[levNum];
            this.levelStars[levNum] = stars;
            this.totalStars += stars;
        }

        this.submitScore("YOUR_LEADERBOARD_ID", this.totalPoints);

        this.saveLevelStars();
        this.saveLevelTimes();
    }

    /**
     * Stops the current track and advances cyclically through 0, 1, 2 and back to 0. The new track
     * only starts when resumeMusic is called.
     */
    public void nextMusicTrack() {
        this.stopMusic();
        this.currentTrack = this.currentTrack >= this.musicTracks.length - 1 ? 0 : this.currentTrack + 1;
    }

    /**
     * Reads the file written by saveLevelStars: an int count, then a stars byte and a points int
     * for each level. The loaded values are added to totalStars and totalPoints. A missing file
     * leaves everything at zero, and a read error is printed while the values read so far are
     * kept.
     */
    void loadLevelStars() {
        InputStream in = null;
        DataInputStream dis = null;
        try {
            FileHandle file = Gdx.files.local("ballLevels.stn");
            if (!file.exists()) {
                return;
            }
            in = file.read();
            dis = new DataInputStream(in);
            int levNum = dis.readInt();
            for (int i = 0; i < levNum; ++i) {
                this.levelStars[i] = dis.readByte();
                this.levelPoints[i] = dis.readInt();
                this.totalPoints += this.levelPoints[i];
                this.totalStars += this.levelStars[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Reads the file written by saveLevelTimes: an int count followed by one float per level. The
     * loop also stops at levelCount, so a file saved with more levels is cut short instead of
     * overrunning levelTimes.
     */
    void loadLevelTimes() {
        InputStream in = null;
        DataInputStream dis = null;
        try {
            FileHandle file = Gdx.files.local("ballLevelsTime.stn");
            if (!file.exists()) {
                return;
            }
            in = file.read();
            dis = new DataInputStream(in);
            int count = dis.readInt();
            for (int i = 0; i < count && i < this.levelCount; ++i) {
                this.levelTimes[i] = dis.readFloat();
                this.totalTimes += this.levelTimes[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Hands the host whatever rewardCallback is set at call time; it may be null.
     */
    public void requestRewardedAd() {
        if (this.gameHost != null) {
            this.gameHost.requestRewardedAd(this.rewardCallback);
        }

    }

    public void logError(Exception e) {
        if (this.gameHost != null) {
            this.gameHost.reportError(e);
        }
    }

    /**
     * Routes all input to the given handler. Catching the back key delivers it to that handler
     * instead of letting the platform close the app.
     */
    public void setGameScreen(InputHandler screen) {
        this.gameScreen = screen;
        Gdx.input.setInputProcessor(this.gameScreen);
        Gdx.input.setCatchBackKey(true);
        FrameUtil.configure(4, false);
    }

    /**
     * Pauses the current game track only while sound and music are both enabled and the track is
     * playing.
     */
    public void pauseMusic() {
        if (!hasAudio) {
            return;
        }
        if (this.musicTracks != null && RunnerGame.soundEnabled && this.musicEnabled && this.musicTracks[this.currentTrack].isPlaying()) {
            this.musicTracks[this.currentTrack].pause();
        }
    }

    public void showToast(String text) {
        if (this.gameHost != null) {
            this.gameHost.showToast(text);
        }
    }

    public void resumeMusic() {
        if (!hasAudio) {
            return;
        }
        // Restarts the current game track, or continues it after pauseMusic, when sound and music
        // are enabled and it is not already playing.
        if (RunnerGame.soundEnabled && this.musicEnabled && !this.musicTracks[this.currentTrack].isPlaying()) {
            this.musicTracks[this.currentTrack].play();
        }
    }

    /**
     * Same rule as resumeMusic, applied to the menu track; it uses menuMusic, which create or
     * startMusic must have created.
     */
    public void resumeMenuMusic() {
        if (!hasAudio) {
            return;
        }
        if (RunnerGame.soundEnabled && this.musicEnabled && !this.menuMusic.isPlaying()) {
            this.menuMusic.play();
        }
    }

    /**
     * Registers the handler before starting the purchase so that PurchaseCallback can find it when
     * the result arrives. The map holds one handler per id, so registering the same id again
     * replaces the earlier handler. billingService must be set.
     */
    public void addPurchaseHandler(String purchaseId, PurchaseListener handler) {
        this.purchaseHandlers.put(purchaseId, handler);
        this.billingService.purchase(purchaseId);
    }

    /**
     * A stored positive total replaces whatever totalPoints holds. Because create calls this after
     * loadSettings and loadLevelStars, a saved total takes priority over the sums those methods
     * built up.
     */
    void loadPoints() {
        int savedPoints = Gdx.app.getPreferences("settingsBall3").getInteger("allpoints", 0);
        if (savedPoints > 0) {
            this.totalPoints = savedPoints;
        }
    }

    /**
     * Restores every persisted setting, builds the Localizer, advances the daily counter and loads
     * the mask and style tables. create runs this before loadAssets because the ball texture paths
     * depend on maskActive and styleActive.
     */
    void loadSettings() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");

        // A stored language index wins. Otherwise the host's locale prefix is mapped: ru or рус
        // gives 0, es or esp gives 2, de or deu gives 3, uk or укр gives 4, and anything else
        // gives 1. For example, "de_DE" becomes 3, and without a host getLocale returns "en",
        // which becomes 1.
        if (prefs.contains("languageNew")) {
            this.languageIndex = prefs.getInteger("languageNew", 1);
        } else {
            String lang = this.getLocale();
            if (!lang.startsWith("рус") && !lang.startsWith("ru")) {
                if (!lang.startsWith("esp") && !lang.startsWith("es")) {
                    if (!lang.startsWith("deu") && !lang.startsWith("de")) {
                        if (!lang.startsWith("uk") && !lang.startsWith("укр")) {
                            this.languageIndex = 1;
                        } else {
                            this.languageIndex = 4;
                        }
                    } else {
                        this.languageIndex = 3;
                    }
                } else {
                    this.languageIndex = 2;
                }
            } else {
                this.languageIndex = 0;
            }
        }
        this.crossPromoShowCount = prefs.getInteger("showStartCrossPromo", 2);
        this.soundEnabled = prefs.getBoolean("sound", true);
        this.musicEnabled = prefs.getBoolean("music", true);
        this.levelType = prefs.getInteger("levelType", 0);
        this.screenActive = prefs.getInteger("screenctive", 0);
        this.maskActive = prefs.getInteger("maskactive", 0);
        this.styleActive = prefs.getInteger("styleActive", 0);
        this.endGameMessage = prefs.getBoolean("endgamemessage2", false);
        this.adsEnabled = prefs.getBoolean("adsDisable", true);
        this.dontLogin = prefs.getBoolean("dontlogin", false);
        this.numLives = prefs.getInteger("numLives", 5);
        this.livesDepletedAt = prefs.getLong("timetolive", 0);
        this.firstRunGame = prefs.getBoolean("firstRunGame", true);
        this.firstRunToLevel0 = prefs.getBoolean("firstrunto0level", true);
        this.firstShowAvailableSkins = prefs.getBoolean("firstshowaviableskins", true);
        this.skipFullscreen0and1 = prefs.getBoolean("skipfullscreen0and1", false);
        this.fullscreenSkipWin = prefs.getInteger("fullscreenskipwin", 3);
        this.fullscreenAfterDead = prefs.getInteger("fullscreenafterdead", -1);
        this.delayToFullscreen = prefs.getInteger("delaytofullscreen", 2);
        this.minSecondsToFullscreen = prefs.getInteger("minSecondsTofullscreen", 90);
        this.showFullScreenShopQuit = prefs.getBoolean("showFullScreenShopQuit", false);
        this.showFullScreenWithSkin = prefs.getBoolean("showFullScreenWithSkin", true);
        this.firstShowMasks = prefs.getBoolean("firstShowMasks", true);
        this.skipFullscreenIfGameOver = prefs.getBoolean("skipfullscreenifgameover", false);
        this.skipSecondFullscreen = prefs.getBoolean("skipSecondFullscreen", true);
        this.newFullscreenTypeShow = prefs.getBoolean("newFullscreenTypeShow", true);
        this.newFullscreenIfTakeSkin = prefs.getBoolean("newFullscreenIfTakeSkin", true);
        this.useNewMenu = prefs.getBoolean("useNewMenu", true);
        // The default here is 5 * 60 * 1000 = 300000 ms, replacing the ten-minute initializer.
        this.needTimeMs = prefs.getLong("needTime", 5 * 60 * 1000);
        this.getSkinVideo = prefs.getBoolean("getSkinVideo", false);
        this.unlockedAll = prefs.getBoolean("unlockedAll", false);
        this.freeDivHeart = prefs.getBoolean("freeDivHeart", true);
        this.freeRewardX2 = prefs.getBoolean("freeRewardX2", true);
        // Built only after languageIndex is settled, so lookups use the chosen language.
        this.localizer = new Localizer((byte) this.languageIndex);


        this.gold = prefs.getInteger("gold", 0);
        this.goldForAds = prefs.getInteger("goldsForAds", 1000);
        this.numDaysPlayed = prefs.getInteger("numDaysPlayed", 0);
        this.lastDayConnect = prefs.getInteger("lastDayConnect", -1);
        this.lastDayClaim = prefs.getInteger("lastDayClaim", -1);
        this.showBannerInGame = prefs.getBoolean("showBannerInGame", true);

        // Stored values below 30 seconds are reset to 90.
        if (this.minSecondsToFullscreen < 30) {
            this.minSecondsToFullscreen = 90;
        }
        if (this.goldForAds < 1000) {
            this.goldForAds = 1000;
        }

        // On a new calendar day the daily counter continues from the last claimed day
        this.todayOfYear = new GregorianCalendar().get(Calendar.DAY_OF_YEAR);
        // For example, with lastDayClaim at -1, meaning nothing has been claimed yet,
        // numDaysPlayed becomes 0 and is saved at once.
        if (this.lastDayConnect != this.todayOfYear) {
            this.numDaysPlayed = this.lastDayClaim + 1;
            this.saveDailyState();
        }


        // Both methods add bonuses to totalPoints. create's later call to loadPoints replaces that
        // sum whenever a positive total is stored.
        this.loadMasks();
        this.loadStyleGold();

        // Applied after loading so that the test values override anything stored.
        if (RunnerGame.testMode) {
            this.showBannerInGame = false;
            this.minSecondsToFullscreen = 60 * 3;
        }
    }

    /**
     * Only stored values no greater than 1 are applied; larger stored values are skipped and the
     * built-in threshold stays. Each mask after index 0 stored as 0 adds the same bonus that
     * setMaskStars grants: index 5 adds 500, and any index above 13 adds 2000.
     */
    void loadMasks() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        for (int x = 0; x < this.starsPerMask.length; ++x) {
            if (!prefs.contains("starsForMask" + x)) continue;
            int newStars = prefs.getInteger("starsForMask" + x);
            if (newStars > 1) continue;
            this.starsPerMask[x] = newStars;
            // An unlocked mask (stored as 0) adds to the total points
            if (newStars != 0 || x <= 0) continue;
            this.totalPoints += (x > 13) ? 2000 : x * 100;
        }
    }

    /**
     * Only stored prices no greater than 0 are applied, so a positive stored price leaves the
     * built-in price in place. Each owned style after index 0 adds styleBonus, giving 500 points
     * per style with the default.
     */
    void loadStyleGold() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        for (int x = 0; x < this.goldPerStyle.length; ++x) {
            if (!prefs.contains("goldForStyle" + x)) continue;
            int newStars = prefs.getInteger("goldForStyle" + x);
            if (newStars > 0) continue;
            this.goldPerStyle[x] = newStars;
            if (x <= 0) continue;
            // Each bought style after index 0 adds styleBonus to the points, the same amount
            // unlockStyle adds.
            this.totalPoints += this.styleBonus;
        }
    }

    /**
     * Sets the listener before asking the store to restore, so the restored transactions delivered
     * to PurchaseCallback.handleRestore reach it. billingService must be set.
     */
    public void setPurchaseListener(PurchaseListener listener) {
        RunnerGame.purchaseListener = listener;
        this.billingService.purchaseRestore();
    }

    /**
     * Grants the current reward, then raises the next one by 200 until it reaches 2000. Starting
     * from 1000, successive ads pay 1000, 1200, 1400, 1600, 1800, then 2000 every time after. Both
     * values are saved at once.
     */
    public void rewardGoldForAd() {
        this.gold += this.goldForAds;
        if (this.goldForAds < 2000) {
            this.goldForAds += 200;
        }
        this.saveGold();
    }

    public void savePoints() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        prefs.putInteger("allpoints", this.totalPoints);
        prefs.flush();
    }

    /**
     * Writes the three daily fields exactly as they are and flushes.
     */
    public void saveDailyState() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        prefs.putInteger("numDaysPlayed", this.numDaysPlayed);
        prefs.putInteger("lastDayConnect", this.lastDayConnect);
        prefs.putInteger("lastDayClaim", this.lastDayClaim);
        prefs.flush();
    }

    /**
     * Saves the ad reward together with the gold, so the growing reward survives a restart.
     */
    public void saveGold() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        prefs.putInteger("gold", this.gold);
        prefs.putInteger("goldsForAds", this.goldForAds);
        prefs.flush();

    }

    /**
     * Overwrites the file: write(false) does not append. The format matches loadLevelStars: the
     * array length as an int, then one stars byte followed by that level's points int for each
     * level.
     */
    void saveLevelStars() {
        FileHandle file = null;
        DataOutputStream dos = null;
        try {
            file = Gdx.files.local("ballLevels.stn");
            OutputStream out = file.write(false);
            dos = new DataOutputStream(out);
            dos.writeInt(this.levelStars.length);
            int levelPointIndex = 0;
            for (byte b : this.levelStars) {
                dos.writeByte(b);

                dos.writeInt(this.levelPoints[levelPointIndex]);

                ++levelPointIndex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Overwrites the file with the array length as an int followed by one float per level, the
     * layout loadLevelTimes reads.
     */
    void saveLevelTimes() {
        FileHandle file = null;
        DataOutputStream dos = null;
        try {
            file = Gdx.files.local("ballLevelsTime.stn");
            OutputStream out = file.write(false);
            dos = new DataOutputStream(out);
            dos.writeInt(this.levelTimes.length);
            float[] times = this.levelTimes;
            int len = times.length;
            int i = 0;
            while (i < len) {
                float f = times[i];
                dos.writeFloat(f);
                ++i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Wraps writeLives with its own preferences handle and a flush.
     */
    public void saveLives() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        this.writeLives(prefs);
        prefs.flush();
    }

    /**
     * Starts the regeneration clock when a life has been lost and no clock is running, so
     * recording a lower count also starts the countdown. It does not flush; saveLives and
     * saveSettingsFull do that.
     */
    public void writeLives(Preferences prefs) {
        prefs.putInteger("numLives", this.numLives);
        if (this.numLives < 5 && this.livesDepletedAt == 0) {
            this.livesDepletedAt = System.currentTimeMillis();
        }
        prefs.putLong("timetolive", this.livesDepletedAt);
    }

    /**
     * Saves only the flags that writeFlags covers.
     */
    public void saveSettings() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        this.writeFlags(prefs);
        prefs.flush();
    }

    /**
     * The order matters: settings load before assets because texture paths use the saved mask and
     * style, and the cameras need screenWidth. Level data and points are loaded after the settings
     * so that loadPoints can override the bonus totals. The StateManager is built last, once
     * everything it may use exists.
     */
    @Override
    public void create() {
        this.loadSettings();

        this.loadAssets();
        // Dividing the longer side by the shorter keeps the ratio at 1 or above in either
        // orientation.
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
            RunnerGame.screenScale = (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
        } else {
            RunnerGame.screenScale = (float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth();
        }
        // The world is always 853 units high, with its width scaled from that height.
        RunnerGame.screenWidth = RunnerGame.screenScale * 853.0f;
        halfScreenWidth = screenWidth / 2.0f;
        halfScreenHeight = 426.5f;
        this.renderBatch = new SpriteBatch();


        this.camera = new OrthographicCamera();
        this.hudCamera = new OrthographicCamera();
        // Both cameras get the same projection, but only camera is handed to the viewport, so
        // later viewport updates act on it alone.
        this.camera.setToOrtho(false, RunnerGame.screenWidth, 853.0f);
        this.hudCamera.setToOrtho(false, RunnerGame.screenWidth, 853.0f);
        this.viewport = new StretchViewport((int) RunnerGame.screenWidth, 853.0f, this.camera);

        this.viewport.apply();

        // Any failure while loading music is reported to the host and turns audio off, so the
        // music methods return early instead of touching missing tracks.
        if (this.hasAudio) {
            try {
                this.menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/menuMusic.mp3"));
                this.menuMusic.setLooping(true);
                this.menuMusic.setVolume(0.4f);
                this.musicTracks[0] = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic1.mp3"));
                this.musicTracks[0].setLooping(true);
                this.musicTracks[0].setVolume(0.4f);
                this.musicTracks[1] = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic2.mp3"));
                this.musicTracks[1].setLooping(true);
                this.musicTracks[1].setVolume(0.4f);
                this.musicTracks[2] = Gdx.audio.newMusic(Gdx.files.internal("sounds/gameMusic3.mp3"));
                this.musicTracks[2].setLooping(true);
                this.musicTracks[2].setVolume(0.3f);
            } catch (Exception e) {
                this.logError(e);
                this.hasAudio = false;
            }
        }
        // These run after loadSettings, so totalPoints already includes the mask and style bonuses
        // before the level points are added to it.
        this.loadLevelStars();
        this.loadLevelTimes();
        this.loadPoints();

        this.uiManager = new StateManager(this);

        if (this.gameHost != null) {
            // Ads are initialized with the flag restored from preferences, so players who bought
            // ad removal start with ads off.
            this.gameHost.initAds(this.adsEnabled);
        }

    }

    /**
     * Writes the ad tuning flags and a few options without flushing; callers flush after any
     * further writes.
     */
    void writeFlags(Preferences prefs) {
        prefs.putBoolean("firstrunto0level", this.firstRunToLevel0);
        prefs.putBoolean("firstshowaviableskins", this.firstShowAvailableSkins);
        prefs.putBoolean("skipfullscreen0and1", this.skipFullscreen0and1);
        prefs.putInteger("fullscreenskipwin", this.fullscreenSkipWin);
        prefs.putInteger("fullscreenafterdead", this.fullscreenAfterDead);
        prefs.putInteger("delaytofullscreen", this.delayToFullscreen);
        prefs.putBoolean("skipfullscreenifgameover", this.skipFullscreenIfGameOver);
        prefs.putBoolean("skipSecondFullscreen", this.skipSecondFullscreen);
        prefs.putBoolean("useNewMenu", this.useNewMenu);
        prefs.putLong("needTime", this.needTimeMs);
        prefs.putBoolean("getSkinVideo", this.getSkinVideo);
        prefs.putInteger("minSecondsTofullscreen", this.minSecondsToFullscreen);
        prefs.putBoolean("showFullScreenShopQuit", this.showFullScreenShopQuit);
        prefs.putBoolean("showFullScreenWithSkin", this.showFullScreenWithSkin);
        prefs.putBoolean("newFullscreenTypeShow", this.newFullscreenTypeShow);
        prefs.putBoolean("newFullscreenIfTakeSkin", this.newFullscreenIfTakeSkin);
        prefs.putBoolean("showBannerInGame", this.showBannerInGame);
    }

    /**
     * For the first half second the frame time is only added to updateTimer. After that, each
     * render calls processQueueFrame on the asset queue. The state manager is then ticked with the
     * frame delta and drawn, and FrameUtil.flush runs last.
     */
    @Override
    public void render() {
        if (this.updateTimer > 0.5f) {
            assetManager.processQueueFrame();
        } else {
            this.updateTimer += Gdx.graphics.getDeltaTime();
        }
        this.uiManager.tick(Gdx.graphics.getDeltaTime());
        this.uiManager.render();
        FrameUtil.flush();
    }

    /**
     * Saves every setting, including lives through writeLives. Gold, the daily counter, the mask
     * and style tables, points and the level files are saved by their own methods.
     */
    public void saveSettingsFull() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        prefs.putInteger("languageNew", this.languageIndex);
        prefs.putBoolean("sound", RunnerGame.soundEnabled);
        prefs.putBoolean("music", this.musicEnabled);
        prefs.putInteger("showStartCrossPromo", this.crossPromoShowCount);
        prefs.putInteger("levelType", this.levelType);
        prefs.putBoolean("adsDisable", this.adsEnabled);
        prefs.putInteger("screenctive", this.screenActive);
        prefs.putBoolean("endgamemessage2", this.endGameMessage);
        prefs.putInteger("maskactive", this.maskActive);
        prefs.putBoolean("dontlogin", this.dontLogin);
        prefs.putBoolean("firstRunGame", this.firstRunGame);
        prefs.putBoolean("firstShowMasks", this.firstShowMasks);
        prefs.putBoolean("unlockedAll", this.unlockedAll);
        prefs.putInteger("styleActive", this.styleActive);
        prefs.putBoolean("freeDivHeart", this.freeDivHeart);
        prefs.putBoolean("freeRewardX2", this.freeRewardX2);
        this.writeFlags(prefs);
        this.writeLives(prefs);
        prefs.flush();
    }

    /**
     * Calls onLayoutChanged first, then reacts only when the window is wider than it is tall.
     * screenWidth only grows: after resizing to a wider ratio and back, the cameras keep the wider
     * world. Both cameras are re-centered at half the world width and 426.5, the viewport is
     * updated with centering, and the state manager receives the new size.
     */
    @Override
    public void resize(int width, int height) {
        this.onLayoutChanged();

        if (width > height) {
            RunnerGame.screenScale = (float) width / (float) height;
            if (RunnerGame.screenScale * 853.0f > RunnerGame.screenWidth) {
                RunnerGame.screenWidth = RunnerGame.screenScale * 853.0f;
                halfScreenWidth = screenWidth / 2.0f;
                halfScreenHeight = 426.5f;
            }
            this.camera.setToOrtho(false, RunnerGame.screenWidth, 853.0f);
            this.camera.position.set(screenWidth / 2.0f, 426.5f, 0.0f);
            this.camera.update();
            this.hudCamera.setToOrtho(false, RunnerGame.screenWidth, 853.0f);
            this.hudCamera.position.set(screenWidth / 2.0f, 426.5f, 0.0f);
            this.hudCamera.update();
            this.viewport.update(width, height, true);
            this.viewport.apply();

            this.uiManager.onTouch(width, height);
        }
    }

    /**
     * Saves every threshold, including unchanged ones. loadMasks applies only those no greater
     * than 1, so defaults are not frozen.
     */
    void saveMaskStars() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");

        for (int x = 0; x < this.starsPerMask.length; ++x) {
            prefs.putInteger("starsForMask" + x, this.starsPerMask[x]);

        }
        prefs.flush();
    }

    /**
     * Adds and saves immediately with no upper limit; a negative amount lowers the balance.
     */
    public void addGold(int gold) {
        this.gold += gold;
        this.saveGold();
    }

    /**
     * Saves every price. On reload only non-positive values are applied.
     */
    void saveStyleGold() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        for (int x = 0; x < this.goldPerStyle.length; ++x) {
            prefs.putInteger("goldForStyle" + x, this.goldPerStyle[x]);

        }
        prefs.flush();
    }

    /**
     * Disposing the batch has its own try block so that a failure there does not skip the rest.
     * Inside the second block, though, the first failing step stops the steps after it.
     */
    @Override
    public void dispose() {
        try {
            this.renderBatch.dispose();
        } catch (Exception e) {
            this.logError(e);
        }
        try {
            assetManager.disposeAll();
            this.releaseMusic();
            senseiFont.dispose();
            arialBlackFont.dispose();
            railwayFont.dispose();
            if (this.billingService != null) {
                this.billingService.dispose();
            }
        } catch (Exception e) {
            this.logError(e);
        }
    }

    /**
     * With upDown, the actor tilts by +12 degrees and back. In every case it sways 30 units left
     * and back. Each step takes duration seconds, both motions run at the same time, and the actor
     * ends where it started.
     */
    public void addWobble(Actor actor, float duration, boolean upDown) {
        if (upDown) {
            ParallelAction seq1 = Actions.sequence();
            seq1.addAction(Actions.rotateBy(12.0f, duration));
            seq1.addAction(Actions.rotateBy(-12.0f, duration));
            actor.addAction(Actions.parallel(seq1));
        }
        ParallelAction seq2 = Actions.sequence();
        seq2.addAction(Actions.moveBy(-30.0f, 0.0f, duration));
        seq2.addAction(Actions.moveBy(30.0f, 0.0f, duration));
        actor.addAction(Actions.parallel(seq2));
    }

    /**
     * Changes the language for the current session only; saveSettingsFull saves it under
     * "languageNew".
     */
    public void setLanguage(int value) {
        this.languageIndex = value;
        this.localizer = new Localizer((byte) value);
    }

    /**
     * Moves the actor down by liftHeight and back up twice, each move lasting rate seconds, so the
     * net displacement is zero.
     */
    public void addWave(Actor actor, float liftHeight, boolean looped, float rate) {
        ParallelAction seq = Actions.sequence();
        seq.addAction(Actions.moveBy(0.0f, -liftHeight, rate));
        seq.addAction(Actions.moveBy(0.0f, liftHeight, rate));
        seq.addAction(Actions.moveBy(0.0f, -liftHeight, rate));
        seq.addAction(Actions.moveBy(0.0f, liftHeight, rate));
        if (looped) {
            actor.addAction(Actions.parallel(seq));
        } else {
            actor.addAction(Actions.forever(seq));
        }
    }

    /**
     * Shows the banner only while ads are enabled and a host exists, passing true;
     * showBannerBottom passes false.
     */
    public void showBannerTop() {
        if (!this.adsEnabled) {
            return;
        }
        if (this.gameHost != null) {
            this.gameHost.showBanner(true);
        }
    }

    /**
     * Squashes the vertical scale by 0.02 and restores it, twice, with the float argument used as
     * the duration of each step.
     */
    public void addJitter(Actor actor, float scale) {
        ParallelAction seq = Actions.sequence();
        seq.addAction(Actions.scaleBy(0.0f, -0.02f, scale));
        seq.addAction(Actions.scaleBy(0.0f, 0.02f, scale));
        seq.addAction(Actions.scaleBy(0.0f, -0.02f, scale));
        seq.addAction(Actions.scaleBy(0.0f, 0.02f, scale));
        actor.addAction(Actions.parallel(seq));
    }

    public void showBannerBottom() {
        if (!this.adsEnabled) {
            return;
        }
        if (this.gameHost != null) {
            this.gameHost.showBanner(false);
        }
    }

    /**
     * Grants the purchase by identifier. The simple ad removal turns ads off. The full ad removal
     * also sets unlockedAll. goldPackId does both and adds 100000 gold. goldPackPrefix adds 50000
     * gold. An unknown id changes nothing. Every granted change is saved at once, and the method
     * returns false in all cases.
     */
    public boolean handlePurchase(Transaction item) {
        if (item.getIdentifier().equals(RunnerGame.adsDisableSimpleId)) {
            this.adsEnabled = false;
            this.hideBanner();
            this.saveSettingsFull();
        } else if (item.getIdentifier().equals(RunnerGame.adsDisableId)) {
            this.adsEnabled = false;
            this.unlockedAll = true;
            this.hideBanner();
            this.saveSettingsFull();
        } else if (item.getIdentifier().equals(RunnerGame.goldPackId)) {
            this.adsEnabled = false;
            this.unlockedAll = true;
            this.gold += 100000;
            this.hideBanner();
            this.saveGold();
            this.saveSettingsFull();
        } else if (item.getIdentifier().equals(RunnerGame.goldPackPrefix)) {
            this.gold += 50000;
            this.saveGold();
        }
        return false;
    }

    /**
     * Returns false when ads are off or there is no host. A non-null from selects the host's
     * placement-specific call. The event is logged only when the host reports that the ad was
     * shown.
     */
    public boolean showInterstitial(String from) {
        if (!this.adsEnabled) {
            return false;
        }
        if (this.gameHost != null) {
            boolean res = false;
            if (from != null) {
                res = this.gameHost.showInterstitialFrom(from);
            } else {
                res = this.gameHost.showInterstitial();
            }
            if (res) {
                this.logEvent("runnerball2", "showFullScreen", "showFullScreen");
            }
            return res;
        }

        return false;
    }

    /**
     * Returns true only when the life count changed. For example, with needTimeMs at 300000 and 2
     * lives after 400000 ms, the loop grants one life, leaving 100000 ms of progress, and the
     * countdown shows (300000 - 100000) / 1000 = 200 seconds, or "03:20". With 3 lives after
     * 700000 ms it grants two lives, caps the count at 5 and clears the clock.
     */
    public boolean updateLives(float delta) {
        // Starts the clock here as well, in case lives were lowered without going through
        // writeLives.
        if (this.numLives < 5 && this.livesDepletedAt == 0) {
            this.livesDepletedAt = System.currentTimeMillis();
            this.saveLives();
        }
        if (this.livesDepletedAt > 0) {
            long livesDepletedTime;
            if (this.numLives < 5) {

                livesDepletedTime = System.currentTimeMillis() - this.livesDepletedAt;
                boolean modified = false;
                // One life comes back for every full interval that has passed, up to five
                while (livesDepletedTime > this.needTimeMs) {
                    livesDepletedTime -= this.needTimeMs;
                    this.livesDepletedAt += this.needTimeMs;
                    ++this.numLives;
                    modified = true;
                    if (this.numLives < 5) continue;
                    this.numLives = 5;
                    break;
                }
                if (modified) {
                    // At full lives no clock is needed; 0 means no clock is running.
                    if (this.numLives == 5) {
                        this.livesDepletedAt = 0;
                    }
                    this.saveLives();
                }

                // Rebuilds the text only while lives are missing and lastPrintedSecs allows an
                // update, which limits how often the strings are rebuilt.
                if (this.numLives < 5 && (this.lastPrintedSecs == 0 || livesDepletedTime - this.lastPrintedSecs > 1000))  {
                    long secondsLeft = (this.needTimeMs - livesDepletedTime) / 1000;
                    long minutes = secondsLeft / 60;
                    long secs = secondsLeft - 60 * minutes;
                    if (minutes < 10) {
                        this.timeLeftText = "0" + minutes + ":";
                    } else {
                        this.timeLeftText = minutes + ":";
                    }
                    if (secs < 10) {
                        this.timeLeftText = this.timeLeftText + "0" + secs;
                    } else {
                        this.timeLeftText = this.timeLeftText + secs;
                    }
                    this.lastPrintedSecs = secondsLeft;
                }
                return modified;
            }else {
                this.lastPrintedSecs = 0;
                this.livesDepletedAt=0;
            }

        }
        return false;
    }

    public void showLeaderboard(String leaderboardId) {
        if (this.gameHost != null) {
            this.gameHost.showLeaderboard(leaderboardId);
        }
    }

    /**
     * Asks the host to prepare a rewarded ad when a level starts, using the current
     * rewardCallback.
     */
    public void onLevelStart() {
        if (this.gameHost != null) {
            this.gameHost.requestRewardedAd(this.rewardCallback);
        }
    }

    public void clearRewardListener() {
        if (this.gameHost != null) {
            this.gameHost.setRewardListener(null);
        }
    }

    /**
     * Clears busy first. The listener is set before signIn so that the result cannot arrive before
     * a callback is in place.
     */
    public void signIn(PlatformBridge.SignInCallback callback) {
        this.busy = false;
        if (this.gameHost != null) {
            this.gameHost.setSignInListener(callback);
            this.gameHost.signIn();
        }
    }

    public void setRewardListener(PlatformBridge.RewardCallback listener) {
        if (this.gameHost != null) {
            this.gameHost.setRewardListener(listener);
        }

    }

    public void logEvent(String screen, String category, String event) {
        if (this.gameHost != null) {
            this.gameHost.logAdEvent(screen, category, event);
        }
    }

    public void stopMusic() {
        if (!hasAudio) {
            return;
        }
        if (this.musicTracks[this.currentTrack].isPlaying()) {
            this.musicTracks[this.currentTrack].stop();
        }
    }

    public void stopMenuMusic() {
        if (!hasAudio) {
            return;
        }
        if (this.menuMusic.isPlaying()) {
            this.menuMusic.stop();
        }
    }

    public int getLanguage() {
        return this.languageIndex;
    }

    /**
     * Saves the points preference first, so the local total is stored even without a host.
     */
    public void submitScore(String category, int score) {
        this.savePoints();
        if (this.gameHost != null) {
            this.gameHost.submitScore(category, score);
        }
    }

    /**
     * Without a host it returns "en", which loadSettings maps to language index 1.
     */
    public String getLocale() {
        if (this.gameHost != null) {
            return this.gameHost.getLanguage();
        }
        return "en";
    }

    /**
     * Writing 0 marks the mask as unlocked. It goes through setMaskStars, so the point bonus is
     * added as well.
     */
    public void resetMask(int mask) {
        this.setMaskStars(mask, 0);
    }

    /**
     * Returns the index before the first threshold that totalStars has not reached. For example,
     * with 25 stars the thresholds 0, 6, 12 and 20 are passed and 28 is not, so the result is 3.
     */
    public int getMaskLevel() {
        for (int x = 1; x < this.starsPerMask.length; ++x) {
            if (this.totalStars < this.starsPerMask[x]) {
                return x - 1;
            }
        }
        return 0;
    }

    /**
     * Adds the bonus on every call, whatever value is written: mask 7 adds 700 and any mask above
     * 13 adds 2000. The mask table is then saved and the new total submitted.
     */
    public void setMaskStars(int mask, int stars) {
        this.starsPerMask[mask] = stars;
        if (mask > 13) {
            this.totalPoints+=2000;
        } else {
            this.totalPoints+=mask*100;
        }
        this.saveMaskStars();
        this.submitScore("YOUR_LEADERBOARD_ID", this.totalPoints);
    }

    /**
     * uiManager is null until create has built it, hence the check.
     */
    @Override
    public void pause() {
        if (uiManager != null)
            uiManager.pop();
    }

    public byte getLevelStars(int num) {
        return this.levelStars[num];
    }

    /**
     * A price of 0 marks the style as owned, matching what loadStyleGold restores. The bonus is
     * added, and the table saved and submitted.
     */
    public void unlockStyle(int mask) {
        this.goldPerStyle[mask] = 0;
        this.totalPoints+=this.styleBonus;
        this.saveStyleGold();
        this.submitScore("YOUR_LEADERBOARD_ID", this.totalPoints);
    }

    /**
     * Empty hook that resize calls before recomputing the layout.
     */
    public void onLayoutChanged() {
    }

    public int getLevelPoints(int levelNum) {
        return this.levelPoints[levelNum];
    }

    /**
     * Runs only if the menu track exists. It then stops and disposes the menu track and every game
     * track, and sets both references to null.
     */
    public void releaseMusic() {
        if (!hasAudio) {
            return;
        }
        if (this.menuMusic != null) {
            this.menuMusic.stop();
            this.menuMusic.dispose();

            if (this.musicTracks != null) {
                int x = 0;
                while (x < this.musicTracks.length) {
                    this.musicTracks[x].stop();
                    this.musicTracks[x].dispose();
                    ++x;
                }
            }
            this.menuMusic = null;
            this.musicTracks = null;
        }
    }

    /**
     * Keeps only digits, '.' and ',' in their original order. For example, "$1,299.00" gives
     * "1,299.00" and "2,99 €" gives "2,99".
     */
    String extractNumber(String priceStr) {
        int x = 0;
        String result2 = "";
        while (x < priceStr.length()) {
            char c = priceStr.charAt(x);
            if (Character.isDigit(c)) {
                result2 = result2 + c;
            } else if (c == '.') {
                result2 = result2 + c;
            } else if (c == ',') {
                result2 = result2 + c;
            }
            ++x;
        }
        return result2;
    }

    public OrthographicCamera getCamera() {
        return this.camera;
    }

    /**
     * Returns null without billing. When the store has no information, fixed USD strings are
     * returned for the four known ids and null for any other. Otherwise the number is followed by
     * a space and the currency code, so "€2,99" with code EUR becomes "2,99 EUR".
     */
    public String getPrice(String id) {
        if (this.billingService == null) {
            return null;
        }
        Information p = this.billingService.getInformation(id);
        if (p == null || p.equals(Information.UNAVAILABLE)) {
            if (id.equals(adsDisableId)) {
                return "2.99 USD";
            }
            if (id.equals(adsDisableSimpleId)) {
                return "0.99 USD";
            }
            if (id.equals(goldPackPrefix)) {
                return "0.99 USD";
            }
            if (id.equals(goldPackId)) {
                return "1.99 USD";
            }
            return null;
        }
        String price = this.extractNumber(p.getLocalPricing());
        price = price + " " + p.getPriceCurrencyCode();
        return price;
    }

    public OrthographicCamera getHudCamera() {
        return this.hudCamera;
    }

    /**
     * Commas become dots before parsing, so "2,99" gives 2.99. A string with more than one
     * separator, such as "1,299.00", which becomes "1.299.00", fails to parse; the failure is
     * logged as an event and 0 is returned.
     */
    public float getPriceValue(String id) {
        if (this.billingService == null) {
            return 0;
        }
        Information p = this.billingService.getInformation(id);
        if (p == null || p.equals(Information.UNAVAILABLE)) {
            if (id.equals(adsDisableId)) {
                return 2.99f;
            }
            if (id.equals(adsDisableSimpleId)) {
                return 0.99f;
            }
            if (id.equals(goldPackPrefix)) {
                return 0.99f;
            }
            if (id.equals(goldPackId)) {
                return 1.99f;
            }
            return 0f;
        }
        String price = this.extractNumber(p.getLocalPricing());
        price = price.replace(",", ".");
        float val = 0;
        try {
            val = Float.valueOf(price);
        } catch (Exception e) {
            this.logEvent("runnerball2", price, price);
        }
        return val;
    }

    public int getLevelCount() {
        return this.levelCount;
    }

    /**
     * Returns the first localized string for the id, or "strNotFound" when the lookup returns null
     * or an empty list.
     */
    public String getFirstString(String id) {
        List<String> strings = this.getStrings(id);
        if (strings != null && strings.size() > 0) {
            return strings.get(0);
        }
        return "strNotFound";
    }

    /**
     * Unlike getPrice, there is no fixed fallback here: without store information the result is
     * null.
     */
    public String getCurrencySuffix(String id) {
        if (this.billingService == null) {
            return null;
        }
        Information p = this.billingService.getInformation(id);
        if (p == null || p.equals(Information.UNAVAILABLE)) {
            return null;
        }
        return " " + p.getPriceCurrencyCode();
    }

    public List<String> getStrings(String id) {
        return this.localizer.lookup(id);
    }

    public SpriteBatch getRenderBatch() {
        return this.renderBatch;
    }

    public String getTimeText() {
        return this.timeLeftText;
    }

    public final int getStarsForMask(int maskNumber) {
        return this.starsPerMask[maskNumber];
    }

    public void hideBanner() {
        if (this.gameHost != null) {
            this.gameHost.hideBanner();
        }
    }

    public Texture getTexture(String tex) {

        return assetManager.getTexture(tex);
    }

    /**
     * Registers each texture path under a lookup key, which is what getTexture and the screens
     * use. The ball texture path depends on maskActive, so loadSettings must already have run. The
     * style texture is loaded only for a style index above 0.
     */
    void loadAssets() {

        assetManager = new AssetLoader();
        assetManager.setTexture("backgrounds/LogoMaket.png", "logo");
        assetManager.setTexture("slider_fill_middle_green.png", "slidermiddle");
        assetManager.flush();

        assetManager.setTexture("backgrounds/menuback.jpg", "levelsback");

        assetManager.setTexture("triangle.png", "triangle");


        assetManager.setTexture("ballText.png", "allText");


        assetManager.setTexture("mainMenuRes/windowMaket.png", "stwindow");
        assetManager.setTexture("mainMenuRes/settingsMaket.png", "settingswindow");
        assetManager.setTexture("mainMenuRes/shopWindow.png", "shopWindow");

        assetManager.setTexture("balls/ball_" + this.maskActive + ".png", "ballActive");
        if (this.styleActive > 0) {
            assetManager.reloadTexture("balls/style_" + this.styleActive + ".png", "styleActive");
        }


        assetManager.setTexture("balls/facePart.png", "facePart");
        assetManager.setTexture("balls/runnerSpike.png", "spike");
        assetManager.setTexture("balls/ballsPresent.png", "ballspresent");
        assetManager.setTexture("balls/ballsPresentStar.png", "ballspresentStar");
        assetManager.setTexture("balls/faces.png", "faces");
        assetManager.setTexture("balls/faceIdle128.png", "faceIdle");
        assetManager.setTexture("balls/faceIdle128smileUps.png", "faceIdle128smileUps");


        assetManager.setTexture("moneta.png", "moneta");

        assetManager.setTexture("jumpAnimation.png", "jump");
        assetManager.setTexture("health2.png", "health");
        assetManager.setTexture("heartDiv.png", "heartDiv");


        assetManager.setTexture("gameliverect.png", "gameliverect");
        assetManager.setTexture("firework_1.png", "firework_1");
        assetManager.setTexture("firework_2.png", "firework_2");
        assetManager.setTexture("promo.png", "promo");
        assetManager.setTexture("promoclose.png", "promoclose");


        assetManager.setTexture("gameOverMaket.png", "gameOverMaket");

        assetManager.setTexture("mainMenuRes/OneLevelMaket.png", "OneLevelMaket");


        assetManager.setTexture("video.png", "video");

        assetManager.setTexture("magnet.png", "magnet");

        assetManager.setTexture("starprogress.png", "starprogress");


        assetManager.setTexture("smoke.png", "smoke");


        assetManager.setTexture("runnerSpikeIcon.png", "spikeIcon");

        assetManager.setTexture("ratingicon.png", "ratingicon");

        assetManager.setTexture("checkpoint.png", "checkpoint");
        assetManager.setTexture("chest.png", "chest");

        assetManager.setTexture("christmasTree.png", "finishflag");
        assetManager.setTexture("langflags.png", "langflags");
        assetManager.setTexture("fadeback.png", "fadeback");
        assetManager.setTexture("mainMenuRes/goldpurchase.png", "goldpurchase");
        assetManager.setTexture("mainMenuRes/playGamesIcon.png", "playGamesIcon");
        assetManager.setTexture("mainMenuRes/ratingicon.png", "ratingicon");
        assetManager.setTexture("mainMenuRes/gold_coin.png", "goldicon");
        assetManager.setTexture("mainMenuRes/calendar.png", "calendar");
        assetManager.setTexture("backgrounds/foreground_mountain_0.png", "foreground_mountain_0");
        assetManager.setTexture("backgrounds/foreground_mountain_1.png", "foreground_mountain_1");
        assetManager.setTexture("backgrounds/foreground_mountain_2.png", "foreground_mountain_2");
        assetManager.setTexture("backgrounds/sun.png", "sun");
        assetManager.setTexture("backgrounds/sky.png", "sky");


        // Registers cloud_01 to cloud_03 under the keys cloud_1 to cloud_3.
        for (int x = 1; x < 4; ++x) {
            assetManager.setTexture("backgrounds/cloud_0" + x + ".png", "cloud_" + x);
        }


        assetManager.setTexture("spikeanimation.png", "spikeAnimation");
        assetManager.setTexture("mainMenuRes/darkBall.png", "darkBall");
        assetManager.setTexture("mainMenuRes/basket.png", "basket");
        assetManager.setTexture("newSkinWindow.png", "newSkinWindow");
        assetManager.setTexture("take2liveWindow.png", "take2liveWindow");

        assetManager.setTexture("mainMenuRes/DailyRewardMaket.png", "DailyRewardMaket");


        assetManager.setTexture("guibuttons.png", "guibuttons");
        assetManager.setTexture("panel.png", "panel");
        assetManager.setTexture("panelButton.png", "panelButton");
        assetManager.setTexture("panelButtonWhite.png", "panelButtonWhite");

        assetManager.setTexture("maps/tile128_Winter.png", "maps/tile128_Winter.png");
        assetManager.setTexture("backgrounds/far_mountains.png", "far_mountains");
        assetManager.setTexture("lock.png", "lock");
        assetManager.setTexture("enemy/snowman/snowball.png", "snowball");
        assetManager.setTexture("star.png", "star");
        assetManager.setTexture("starIcon.png", "starIcon");
        assetManager.setTexture("masks.png", "masks");
        assetManager.setTexture("pausePlay.png", "pausePlay");
        assetManager.setTexture("sparkle.png", "sparkle");
        assetManager.setTexture("destroy.png", "destroy");
        assetManager.setTexture("button.png", "button");
        assetManager.setTexture("present.png", "present");
        assetManager.setTexture("take_off.png", "take_off");
        assetManager.setTexture("landing.png", "landing");
        assetManager.setTexture("levelsButtons.png", "levelsButtons");
        assetManager.setTexture("luckyspin.png", "luckyspin");
        assetManager.setTexture("spinicon.png", "spinicon");
        assetManager.setTexture("ice_spell.png", "ice_spell");
        assetManager.setTexture("mainMenuRes/videoIcon.png", "videoIcon");


        // Sounds are queued under short keys, the keys that playSoundByName and getSound look up.
        this.soundLoader = new SoundLoader(this);
            this.assetManager.queueSound("sounds/boom.mp3", "boom");
            this.assetManager.queueSound("sounds/boom2.mp3", "boom2");
            this.assetManager.queueSound("sounds/upBoom.mp3", "upBoom");
            this.assetManager.queueSound("sounds/spin.mp3", "spin");
            this.assetManager.queueSound("sounds/winner.mp3", "winner");
            this.assetManager.queueSound("sounds/fail.mp3", "fail");
            this.assetManager.queueSound("sounds/failRound.mp3", "failround");
            this.assetManager.queueSound("sounds/changeScreen.mp3", "changescreen");
            this.assetManager.queueSound("sounds/jump.mp3", "jump");
            this.assetManager.queueSound("sounds/jumpspring.mp3", "jumpspring");
            this.assetManager.queueSound("sounds/moneta.mp3", "moneta");
            this.assetManager.queueSound("sounds/vylet.mp3", "vilet");
            this.assetManager.queueSound("sounds/openmenu.mp3", "openmenu");
            this.assetManager.queueSound("sounds/balloon.mp3", "balloon");
            this.assetManager.queueSound("sounds/snowball.mp3", "snowball");
            this.assetManager.queueSound("sounds/snowmandead.mp3", "snowmandead");
            this.assetManager.queueSound("sounds/ups.mp3", "ups");
            this.assetManager.queueSound("sounds/checkpoint.mp3", "checkpoint");
            this.assetManager.queueSound("sounds/star.mp3", "star");
            this.assetManager.queueSound("sounds/chest.mp3", "chest");


        // Linear filtering on every page texture of each font smooths glyphs drawn at a scale
        // other than 1.
        senseiFont = new BitmapFont(Gdx.files.internal("fonts/sensei.fnt"));
        senseiFont.getData().setScale(1.0f, 1.0f);

        for (TextureRegion r : senseiFont.getRegions()) {
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        arialBlackFont = new BitmapFont(Gdx.files.internal("fonts/arialBlack.fnt"));


        for (TextureRegion r : arialBlackFont.getRegions()) {
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }


        railwayFont = new BitmapFont(Gdx.files.internal("fonts/railway.fnt"));


        for (TextureRegion r : railwayFont.getRegions()) {
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    /**
     * iOS gets ".ios2" suffixes. goldPackPrefix becomes "com.gold.runner.ios2.50000" there and
     * "com.gold.runner.50000" elsewhere. Three entitlements and one consumable are registered. The
     * store is installed only if billingService was set beforehand, with an observer that shares
     * purchaseHandlers and the static purchaseListener.
     */
    public void initBilling() {
        PurchaseManagerConfig productList = new PurchaseManagerConfig();

        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            adsDisableId += ".ios2";
            adsDisableSimpleId += ".ios2";
            goldPackId += ".ios2";
            goldPackPrefix += "ios2.50000";
        } else {
            goldPackPrefix += "50000";
        }

        productList.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(adsDisableId));
        productList.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(adsDisableSimpleId));
        productList.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(goldPackId));
        productList.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(goldPackPrefix));
        if (this.billingService != null) {
            this.billingService.install(new PurchaseCallback(purchaseListener, this.purchaseHandlers), productList, true);
        }
    }


    /**
     * Levels 12, 13 and 22 are the only ones reported as not normal.
     */
    public static boolean isNormalLevel(int num) {
        return (num < 12 || num > 13) && num != 22;
    }

    /**
     * Returns a fixed offset for levels 16, 18, 19, 21 and 24, and 0 for every other level.
     */
    public static float getLevelOffset(int num) {
        float w = 0;
        if (num == 16) {
            w = 0.14f;
        } else if (num == 18) {
            w = -0.04f;
        } else if (num == 19) {
            w = 0.02f;
        } else if (num == 21) {
            w = -0.03f;
        } else if (num == 24) {
            w = 0.12f;
        }

        return w;
    }

    /**
     * No-op base class; callers override onPurchase to react to a transaction.
     */
    public static class PurchaseListener {
        public void onPurchase(Transaction item) {

        }
    }

    /**
     * gdx-pay observer that routes results. Restored transactions go to the static
     * purchaseListener, and new purchases go to the handler registered for their id. Errors,
     * cancellations and install events are only logged.
     */
    public static class PurchaseCallback implements PurchaseObserver {
        Map<String, PurchaseListener> handlers = null;

        /**
         * Replaces the static purchaseListener, so whichever listener is passed here is the one
         * that receives restores.
         */
        public PurchaseCallback(PurchaseListener listener, Map<String, PurchaseListener> handlers2) {
            RunnerGame.purchaseListener = listener;
            this.handlers = handlers2;
        }

        @Override
        public void handlePurchaseError(Throwable t) {
            Gdx.app.log("billing", "handlePurchaseError");

        }

        @Override
        public void handleInstallError(Throwable t) {
            Gdx.app.log("billing", "handleInstallError");

        }

        @Override
        public void handleInstall() {
            Gdx.app.log("billing", "handleInstall");

        }

        @Override
        public void handleRestore(Transaction[] items) {
            // Delivers each restored transaction in order; an empty or null array does nothing.
            if (items != null && items.length > 0) {
                for (Transaction i : items) {

                    if (RunnerGame.purchaseListener != null) {
                        RunnerGame.purchaseListener.onPurchase(i);

                    }
                }
            }

        }

        @Override
        public void handlePurchase(Transaction item) {
            // A purchase with no registered handler is ignored. Handlers stay in the map after
            // use, so a repeat purchase of the same id reaches the same handler.
            if (this.handlers.containsKey(item.getIdentifier())) {
                this.handlers.get(item.getIdentifier()).onPurchase(item);

            }
        }

        @Override
        public void handleRestoreError(Throwable t) {
            Gdx.app.log("billing", "handleRestoreError");

        }

        @Override
        public void handlePurchaseCanceled() {
            Gdx.app.log("billing", "handlePurchaseCanceled");

        }
    }

}
