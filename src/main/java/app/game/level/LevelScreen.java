package app.game.level;

import a0.h_2;

import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;

import game.core.StateManager;

import java.util.Random;

import m.i_2;

import t.m_2;

import app.gameover.RatingDialog;

/**
 * Main menu screen: owns one stage holding every button, label and popup shown here, and rebuilds
 * parts of it when the screen is shown again or state changes.
 */
public final class LevelScreen extends GameScreen {

   private h_2 stage;
   float timer = 0;
   float topOffset;

   a0.e_2 hudGroup;

   private boolean firstFrame = true;
   private final c0.b settingsButton;
   private final c0.b leaderboardButton;
   private boolean exitRequested = false;
   private i_2[] settingsIcons;
   private final a0.e_2 settingsGroup;
   app.gameover.FadingLabel ballLabel;
   app.gameover.FadingLabel coinLabel;
   app.gameover.FadingLabel gemsLabel;
   app.gameover.FadingLabel bonusLabel;
   app.gameover.FadingLabel scoreLabel;
   private float scale = 1;
   private game.actor.Bubble ballActor;
   c0.b darkBall;
   float ballSize;
   m_2 ballPosition;

   private boolean needsRefresh = false;
   private boolean adReady;
   c0.b menuButton;

   public LevelScreen(StateManager gsm) {
      super(gsm);

      if (game.billingService != null && !game.billingService.isReady()) game.initBilling();

      // Desktop builds turn off ads and unlock everything before the layout below reads these
      // flags.
      if (d.h_2.a.getType() == d.c_2.a_2.Desktop) {
         game.adsEnabled = false;
         game.unlockedAll = true;
      }

      stage = new h_2(new g0.b(RunnerGame.screenWidth, 853));
      d.h_2.d.d(stage);
      d.h_2.d.c(true);

      settingsButton = new c0.b(new i_2(loadTexture("guibuttons"), 384, 0, 128, 128));
      leaderboardButton = new c0.b(new i_2(loadTexture("guibuttons"), 512, 0, 128, 128));

      settingsGroup = new a0.e_2();

      // A new listener is installed each time the screen starts; it sets adReady when a rewarded
      // ad is dismissed and clears it when a reward is granted.
      game.currentLevel = new AdCallbackListener();
      game.onLevelStart();
      if (!adReady) game.reportCurrentLevel();

      // Leaves more room at the top when ads are enabled.
      if (game.adsEnabled) topOffset = 100;
      else topOffset = 30;

   }

   /**
    * Out-of-range values return 0 instead of throwing.
    */
   public final int getLevelValue(int val) {
      return val < game.starsPerMask.length ? game.starsPerMask[val] : 0;
   }

   @Override
   public void onShow() {
      // Disposes the stage; after that, the stage must not be drawn or updated.
      stage.dispose();
   }

   @Override
   public void onLoad() {
      if (!addBackground()) d.h_2.a.e();
      else {
         buildLevelButtons();
         ballSize = 341.2f;
         ballPosition = new m_2(ballSize * 0.5f + 50, ballSize * 0.5f + topOffset * 1.4f);

         rebuildBall();

         settingsIcons = new i_2[]{
               new i_2(loadTexture("settingswindow"), 448, 52, 64, 51),
               new i_2(loadTexture("settingswindow"), 448, 0, 64, 51),
               new i_2(loadTexture("settingswindow"), 448, 104, 64, 51),
               new i_2(loadTexture("settingswindow"), 448, 156, 63, 50),
               new i_2(loadTexture("settingswindow"), 448, 208, 63, 50)};

         if (getLevelValue(game.maskActive) > 0) game.resetMask(game.maskActive);

         buildSettingsWindow();
         game.resumeMenuMusic();
         buildTopBar();
         buildOverlays();

         // The daily reward popup is skipped when the player already connected today, or when 6 or
         // more days are claimed, unless lastDayConnect is negative while a host is enabled. In
         // the skip case, a revive offer is tried once more than one day has been claimed.
         if ((game.lastDayConnect >= 0 || !game.isHostEnabled()) && (game.lastDayConnect == game.todayOfYear || game.lastDayClaim >= 6)) {
            if (game.lastDayClaim > 1) if (tryRevive()) game.hideBanner();
         } else showPopup();

         // Recorded after the check above, so the popup is shown at most once per day on this
         // path.
         game.lastDayConnect = game.todayOfYear;

         game.saveDailyState();
      }
      game.disableAds();
   }

   @Override
   public void onPause() {
      super.onPause();

      game.resumeMenuMusic();

      // Desktop builds never run out of lives on returning to this screen.
      if (d.h_2.a.getType() == d.c_2.a_2.Desktop && game.numLives == 0) game.numLives = 5;
      game.showingAd = false;
      game.enabled = true;

      // Labels are refreshed on every resume, since gold, lives and scores may have changed on
      // other screens.
      bonusLabel.v0("+" + game.goldForAds);

      // The stage becomes the input processor again, since other screens may have taken input.
      d.h_2.d.d(stage);

      game.currentLevel = new AdCallbackListener();
      game.onLevelStart();

      if (!adReady) game.reportCurrentLevel();

      // Shows the daily popup again while days remain unclaimed and fewer than 6 are claimed.
      if (game.lastDayClaim != game.numDaysPlayed && game.lastDayClaim < 6) showPopup();

      game.disableAds();

      if (game.firstShowAvailableSkins && game.totalStars >= getLevelValue(1) && game.firstShowMasks && game.maskActive == 0 && game.pendingLevel <= 0) {
         engine.playSoundById(95437);
         game.hideBanner();
         game.firstShowMasks = false;
         game.saveSettingsFull(); // first show masks
      }

      rebuildBall();
      buildHealthBar();

      ballLabel.v0(game.numLives + "");
      coinLabel.v0(game.gold + "");
      gemsLabel.v0(game.totalPoints + "");
      scoreLabel.v0(game.totalStars + "");
      game.disableAds();

   }


   @Override
   public void draw() {
      stage.Q();
   }

   @Override
   public void update(float dt) {
      // Normal frames advance the stage and handle an exit request set by the center button. The
      // first frame only checks the one-time masks notice and returns if it was shown.
      if (!firstFrame) {
         stage.G(dt);
         if (exitRequested) {
            exitRequested = false;
            engine.playSoundById(52555);
            RunnerGame.playSoundByNameVolume("changescreen", 0.1f);
            // One-time first-run path: resets the skin and clears firstRunGame, saving it so this
            // runs only once.
            if (game.firstRunGame && game.firstRunToLevel0 && game.totalStars == 0) {
               game.stopMenuMusic();
               game.ballSkinIndex = 0;
               game.firstRunGame = false;
               game.saveSettingsFull();
               engine.playSoundById(32354);
            }
         }
      } else {
         firstFrame = false;
         if (game.firstShowAvailableSkins && game.totalStars >= getLevelValue(1) && game.firstShowMasks && game.maskActive == 0 && game.pendingLevel <= 0) {
            engine.playSoundById(95437);
            game.firstShowMasks = false;
            game.saveSettingsFull(); // first show masks
            game.hideBanner();
            return;
         }
      }

      // Lives refill over time only below 5, and the label is updated only when updateLives
      // reports a change.
      if (game.numLives < 5 && game.updateLives(dt)) ballLabel.v0(game.numLives + "");
      // A rebuild request is handled here, on the update loop, instead of right where it is set.
      if (needsRefresh) {
         needsRefresh = false;
         rebuildBall();
      }
   }

   void addPauseButton(float size, float hintOpacity) {
      // Built only once; later calls keep the existing button and label.
      if (menuButton == null) {
         l.m_2 guiButtons = RunnerGame.assetManager.getTexture("guibuttons");
         menuButton = new c0.b(new i_2(guiButtons, 641, 1, 127, 127));
         menuButton.l0(size, size);

         menuButton.h0(RunnerGame.screenWidth - 210, 843, 2);

         a0.b barButton = new c0.b(new i_2(RunnerGame.assetManager.getTexture("guibuttons"), 0, 130, 261, 64));
         barButton.l0(size * 1.3f, size * 0.6f);

         // The bar is anchored to the button's center, so the label placed on it follows the
         // button.
         barButton.h0(menuButton.J(1), menuButton.L(1), 8);

         stage.H(barButton);
         stage.H(menuButton);

         ballLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.numLives + "");
         ballLabel.j0(hintOpacity);
         ballLabel.h0(barButton.J(16) - 8, barButton.L(1) + size * 0.045f, 16);
         ballLabel.Z(1, 1, 1, 0.9f);
         stage.H(ballLabel);
      }
   }

   a0.e_2 createBasket(float size, final m_2 pos) {
      a0.e_2 result = new a0.e_2();
      a0.b basket = new c0.b(loadTexture("basket"));
      basket.l0(1.1f * size, 0.6f * size);
      basket.e0(1);
      basket.h0(pos.b, pos.c - 5, 1);
      basket.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            engine.playSoundById(95437);
         }
      });

      // add balls
      int third = game.starsPerMask.length / 3;
      int[] indexes = {1, third + 1, game.starsPerMask.length - third};
      i_2 region;
      for (int i = 0; i < 3; i++) {
         // Each of the three baskets picks a random index inside its third of starsPerMask,
         // starting at 1, third+1 and length-third. With length 30, third is 10, so the ranges are
         // 1..10, 11..20 and 20..29; the clamp below matters when length is not a multiple of
         // three.
         int ind = indexes[i] + new Random().nextInt(third);
         if (ind >= game.starsPerMask.length) ind = game.starsPerMask.length - 1;
         l.m_2 ballPresent;
         // Indexes above 13 come from the second sheet, shifted down by 13, so index 14 becomes
         // cell 1 of "ballspresentStar". Each sheet is read as rows of 8 cells of 128 pixels: cell
         // 10 is row 1, column 2, at (256, 128).
         if (ind > 13) {
            ind -= 13;
            ballPresent = game.getTexture("ballspresentStar");
         } else ballPresent = game.getTexture("ballspresent");
         int row = ind / 8;
         region = new i_2(ballPresent, (ind - row * 8) * 128, row * 128, 128, 128);
         a0.b ball = new c0.b(region);
         ball.l0(0.35f * size, 0.35f * size);
         ball.e0(1);
         ball.h0(pos.b - size * 0.25f + i * size * 0.25f, pos.c, 1);
         ball.n0(a0.i_2.disabled);
         b0.g_2 moveDownUp = b0.a_2.q();
         moveDownUp.h(b0.a_2.c(new Random().nextFloat() * 0.3f));
         moveDownUp.h(b0.a_2.e(0, size * 0.5f, 0.3f));
         moveDownUp.h(b0.a_2.c(0.2f));
         moveDownUp.h(b0.a_2.e(0, -size * 0.5f, 0.4f));
         ball.i(b0.a_2.d(moveDownUp));
         result.s0(ball);
      }

      result.s0(basket);

      a0.b spin = new c0.b(loadTexture("spinicon"));
      spin.l0(0.7f * size, 0.75f * size);
      spin.e0(1);
      spin.h0(basket.J(8) - size, basket.L(1), 16);
      spin.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            engine.playSoundById(45792);
         }
      });
      b0.g_2 repeatScale = b0.a_2.q();
      repeatScale.h(b0.a_2.m(0.07f, 0.07f, 0.4f));
      repeatScale.h(b0.a_2.m(-0.07f, -0.07f, 0.4f));
      spin.i(b0.a_2.d(repeatScale));
      b0.g_2 repeatRotate = b0.a_2.q();
      repeatRotate.h(b0.a_2.j(360 / 36f + 0.07f, 0.4f));
      repeatRotate.h(b0.a_2.j(-360 / 36f - 0.07f, 0.4f));
      spin.i(b0.a_2.d(repeatRotate));
      stage.H(spin);

      return result;
   }

   public final int getSettingsIndex() {
      return game.getLanguage();
   }

   public final void rebuildBall() {
      // The old ball and its shadow are removed first, so repeated calls leave only one ball on
      // the stage.
      if (ballActor != null) {
         ballActor.T();
         ballActor.w0();
      }
      if (darkBall != null) darkBall.T();

      // A pending level or reward, when set, overrides the active mask or style, so the preview
      // shows what is about to be granted. A pendingLevel of 0 already counts as pending; only a
      // negative value falls back to maskActive.
      int mask = game.maskActive;
      if (game.pendingLevel >= 0) mask = game.pendingLevel;

      int style = game.styleActive;
      if (game.pendingReward > 0) style = game.pendingReward;

      // Both textures are reloaded in one queued batch and flushed together, so the ball is built
      // only after the new images are loaded under the shared names "ballActive" and
      // "styleActive".
      RunnerGame.assetManager.queueMode = true;
      RunnerGame.assetManager.reloadTexture("balls/ball_" + mask + ".png", "ballActive");
      if (style > 0) RunnerGame.assetManager.reloadTexture("balls/style_" + style + ".png", "styleActive");
      RunnerGame.assetManager.flush();
      RunnerGame.assetManager.queueMode = false;

      // add ball
      ballActor = new game.actor.Bubble(game, ballPosition, ballSize, game.getTexture("ballActive"), mask, 0, new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            engine.playSoundById(95437);
         }
      });

      l.m_2 dark = loadTexture("darkBall");
      darkBall = new c0.b(dark);
      darkBall.l0(ballSize, ballSize / 4);
      darkBall.h0(ballPosition.b, ballPosition.c - ballSize * 0.5f, 1);
      darkBall.e0(4);
      // The shadow is linked to the ball before either is added, and it is added first so it is
      // drawn underneath.
      ballActor.pop(darkBall);
      stage.H(darkBall);

      stage.H(ballActor);
   }

   public final void buildLevelButtons() {
      final float btnSize;
      // Buttons are one tenth of the screen width, capped at 170.6 once the width reaches 1706.
      if (RunnerGame.screenWidth < 1706)
         btnSize = RunnerGame.screenWidth / 10;
      else btnSize = 170.6f;

      final m_2 centerPos = new m_2(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + topOffset / 2);

      final m_2 levelsPos = new m_2(centerPos.b + 1.3f * btnSize, centerPos.c);
      final m_2 helpPos = new m_2(centerPos.b - btnSize, topOffset + btnSize * 0.6f);
      final m_2 ratePos = new m_2(centerPos.b, topOffset + btnSize * 0.6f);

      final m_2 energyPos = new m_2(RunnerGame.screenWidth - btnSize, btnSize * 0.6f + topOffset);

      final l.m_2 guiButtons = loadTexture("guibuttons");
      i_2 centerBtnRegion = new i_2(guiButtons, 0, 0, 128, 128);
      a0.b centerButton = new c0.b(centerBtnRegion);
      centerButton.j0(0);
      centerButton.l0(btnSize, btnSize);
      centerButton.h0(centerPos.b, centerPos.c, 1);
      centerButton.e0(1);
      centerButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            exitRequested = true;
         }
      });

      centerButton.i(b0.a_2.m(1.1f, 1.1f, 0.3f));
      b0.g_2 repeatScale = b0.a_2.q();
      repeatScale.h(b0.a_2.m(0.1f, 0.1f, 0.8f));
      repeatScale.h(b0.a_2.m(-0.1f, -0.1f, 0.8f));
      centerButton.i(b0.a_2.d(repeatScale));

      i_2 helpBtnRegion = new i_2(loadTexture("guibuttons"), 128, 0, 128, 128);
      a0.b helpButton = new c0.b(helpBtnRegion);
      helpButton.j0(0);
      helpButton.l0(btnSize, btnSize);
      helpButton.h0(centerPos.b - btnSize * 1.3f, centerPos.c, 1);
      helpButton.e0(1);
      helpButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            game.showInterstitial("full");
            d.h_2.a.e();
         }
      });

      helpButton.i(b0.a_2.m(0.6f, 0.6f, 0.3f));

      i_2 levelsBtnRegion = new i_2(loadTexture("guibuttons"), 256, 0, 128, 128);
      a0.b levelsButton = new c0.b(levelsBtnRegion);
      levelsButton.e0(1);
      levelsButton.j0(0);
      levelsButton.l0(btnSize, btnSize);
      levelsButton.h0(levelsPos.b, levelsPos.c, 1);
      levelsButton.i(b0.a_2.m(0.6f, 0.6f, 0.3f));
      levelsButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            RunnerGame.playSoundByNameVolume("openmenu", 0.5f);
            settingsGroup.o0(true);
         }
      });

      settingsButton.e0(1);
      settingsButton.l0(btnSize, btnSize);
      settingsButton.j0(0);
      settingsButton.h0(helpPos.b - 15, helpPos.c, 1);
      settingsButton.i(b0.a_2.m(0.7f, 0.7f, 0.3f));
      settingsButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            game.showDialog(new PlatformBridge.SignInCallback() {
               @Override
               public void onSignedIn() {
                  game.busy = true;
                  game.dontLogin = false;
                  settingsButton.o0(false);
                  leaderboardButton.o0(true);
                  game.saveSettingsFull();
               }
            });

         }
      });

      // Sign-in is offered only on Android with billing available.
      if (d.h_2.a.getType() != d.c_2.a_2.Android || game.billingService == null)
         settingsButton.o0(false); // only for Android
      leaderboardButton.e0(1);
      leaderboardButton.l0(btnSize * 0.7f, btnSize * 0.7f);
      leaderboardButton.h0(helpPos.b - 15, helpPos.c - 5, 1);
      // Hidden until sign-in succeeds, when the two buttons swap visibility.
      leaderboardButton.o0(false);
      leaderboardButton.j(new d0.b() {
                                       @Override
                                       public void l(a0.f_2 event, float x, float y) {
                                          game.logAnalytics("YOUR_LEADERBOARD_ID");
                                       }
                                    }
      );
      a0.e_2 basket = createBasket(btnSize, energyPos);

      if (!game.adsRemoved) {
         i_2 facebookBtnRegion = new i_2(loadTexture("guibuttons"), 768, 0, 128, 128);
         a0.b facebookButton = new c0.b(facebookBtnRegion);
         facebookButton.e0(1);
         facebookButton.j0(0);
         facebookButton.l0(btnSize, btnSize);
         facebookButton.h0(ratePos.b, ratePos.c, 1);
         facebookButton.i(b0.a_2.m(0.7f, 0.7f, 0.3f));
         facebookButton.j(new d0.b() {
            @Override
            public void l(a0.f_2 event, float x, float y) {
               RatingDialog ratingDialog = new RatingDialog(game, new d0.b() {
                  @Override
                  public void l(a0.f_2 event, float x, float y) {
                  }
               });
               // The stage is made the input processor again before the dialog is added, so the
               // dialog gets input.
               d.h_2.d.d(stage);
               stage.H(ratingDialog);
            }
         });
         stage.H(facebookButton);
      }

      stage.H(settingsButton);
      stage.H(centerButton);
      stage.H(helpButton);
      stage.H(levelsButton);
      stage.H(leaderboardButton);
      stage.H(basket);

      RunnerGame.playSoundByName("vilet");
   }

   void buildCalendar() {
      l.m_2 calendar = RunnerGame.assetManager.getTexture("calendar");
      a0.b calendarButton = new c0.b(calendar);
      calendarButton.l0(110.700005f, 90);
      calendarButton.e0(1);
      calendarButton.h0(40, 603, 8);
      b0.g_2 pulse = b0.a_2.q();
      pulse.h(b0.a_2.m(0.07f, 0.07f, 0.6f));
      pulse.h(b0.a_2.m(-0.07f, -0.07f, 0.6f));
      calendarButton.i(b0.a_2.d(pulse));
      calendarButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            showPopup();
         }
      });
      stage.H(calendarButton);
   }

   void buildGoldPurchase() {
      l.m_2 shopTex = RunnerGame.assetManager.getTexture("goldpurchase");
      a0.b video = new c0.b(new i_2(shopTex, 128, 6, 128, 135));
      video.l0(150, 150);
      video.e0(1);
      video.h0(RunnerGame.screenWidth - 50, 453, 16);
      video.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            game.onLevelStart();
            // Without a ready rewarded ad, a "no video" message is shown instead.
            if (adReady) {
               game.setLevelData(new PlatformBridge.RewardCallback() {
                  @Override
                  public void grantReward(String rewardItem, int rewardAmount) {
                     game.clearRewardState();
                     // Cleared on reward so the same ad cannot be used twice; AdCallbackListener
                     // sets it again on dismissal.
                     adReady = false;
                     game.onLevelStart();
                     game.logEvent("runnerball2", "reward_gold_mainMenu", "reward_gold_mainMenu");
                     coinLabel.v0(game.gold + "");
                     bonusLabel.v0("+" + game.goldForAds);
                  }
               });
            } else game.trackEvent(game.getFirstString("noVideoStr"));
         }
      });

      bonusLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, "+" + game.goldForAds);
      bonusLabel.j0(0.6f);
      bonusLabel.h0(video.J(1) + video.H() * 0.3f, video.L(1) + video.w() * 0.10f, 1);
      bonusLabel.n0(a0.i_2.disabled);

      l.m_2 items = game.getTexture("shopWindow");
      a0.b coin = new c0.b(new i_2(items, 371, 497, 100, 84));
      coin.l0(48, 40);
      coin.h0(video.J(16) - coin.H() * 0.5f, video.L(4) + coin.w() * 0.5f, 20);
      coin.n0(a0.i_2.disabled);


      stage.H(video);
      stage.H(bonusLabel);
      stage.H(coin);
   }

   void buildHealthBar() {
      // The previous HUD group is removed before building a new one, so repeated calls from
      // onPause leave no copies. When unlockedAll is set, nothing is rebuilt and hudGroup still
      // points to the removed group.
      if (hudGroup != null) hudGroup.T();
      if (!game.unlockedAll) {
         l.m_2 lifeTex = RunnerGame.assetManager.getTexture("health");
         i_2[][] regions = i_2.x(lifeTex, 128, 128);
         i_2[] heartRegions = regions[0];

         hudGroup = new a0.e_2();

         a0.b health = new c0.b(heartRegions[4]);
         health.l0(100, 100);
         health.e0(1);
         health.h0(RunnerGame.screenWidth - 70, 603, 16);

         b0.g_2 repeatScale = b0.a_2.q();
         repeatScale.h(b0.a_2.m(0.05f, 0.1f, 0.2f));
         repeatScale.h(b0.a_2.m(-0.05f, -0.1f, 0.2f));
         health.i(b0.a_2.d(repeatScale));

         health.j(new d0.b() {
            @Override
            public void l(a0.f_2 event, float x, float y) {
               game.onLevelStart();
               if (adReady) {
                  game.setLevelData(new PlatformBridge.RewardCallback() {
                     @Override
                     public void grantReward(String rewardItem, int rewardAmount) {
                        // Rewarded lives fill up to 5 when below 5; at 5 or more, one life is
                        // added. This matches finalBonus below, which is shown before the reward
                        // is taken.
                        if (game.numLives < 5) game.numLives = 5;
                        else game.numLives++;
                        game.saveLives();
                        adReady = false;
                        game.onLevelStart();
                        ballLabel.v0(game.numLives + "");
                        // The life offer is removed after use; it returns the next time
                        // buildHealthBar runs.
                        hudGroup.T();
                     }
                  });
               } else game.trackEvent(game.getFirstString("noVideoStr"));
            }
         });

         // Shown bonus: with 2 lives the label reads "+3"; with 5 or more it reads "+1".
         int finalBonus = game.numLives < 5 ? 5 - game.numLives : 1;
         app.gameover.FadingLabel bonusLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, "+" + finalBonus);
         bonusLabel.j0(0.6f);
         bonusLabel.h0(health.J(1), health.L(1) + health.w() * 0.1f, 1);
         bonusLabel.n0(a0.i_2.disabled);

         float lifeHeight = health.w() * 0.4f;
         l.m_2 items = game.getTexture("shopWindow");
         a0.b life = new c0.b(new i_2(items, 371, 497, 100, 84));
         life.l0(1.2f * lifeHeight, lifeHeight);
         life.h0(health.J(16), health.L(4), 20);
         life.n0(a0.i_2.disabled);

         hudGroup.s0(health);
         hudGroup.s0(bonusLabel);
         hudGroup.s0(life);
         stage.H(hudGroup);

      }
   }

   void buildOverlays() {
      buildHealthBar();
      buildGoldPurchase();
      buildCalendar();
   }

   public final void buildSettingsWindow() {

      l.m_2 background = RunnerGame.assetManager.getTexture("fadeback");
      a0.b back = new c0.b(background);
      // A full-screen translucent backdrop added first, so it sits behind the window.
      back.l0(RunnerGame.screenWidth, 853);
      back.Z(1, 1, 1, 0.2f);

      settingsGroup.s0(back);

      float windowWidth = RunnerGame.halfScreenHeight * 1.2f;
      float windowHeight = windowWidth * 0.7f;
      a0.b settingsWindow = new c0.b(new i_2(loadTexture("settingswindow"), 2, 2, 437, 308));
      settingsWindow.l0(windowWidth, windowHeight);
      settingsWindow.e0(1);
      settingsWindow.h0(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, 1);

      a0.b closeButton = new c0.b(new i_2(loadTexture("settingswindow"), 276, 339, 91, 97));
      closeButton.l0(0.9f * (windowWidth / 4.8f), 0.9f * (windowWidth / 4.8f));
      closeButton.e0(1);
      closeButton.h0(settingsWindow.J(16) * 0.995f, settingsWindow.L(2) * 0.98f, 16);
      closeButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            game.saveSettingsFull();
            // Music restarts only when both sound and music are enabled.
            if (RunnerGame.soundEnabled && game.musicEnabled) {
               game.startMusic();
               game.resumeMenuMusic();
            } else game.stopMenuMusic();
            game.logEvent("runnerball", "setlanguage" + game.getLanguage(), "setlanguage" + game.getLanguage());
            settingsGroup.o0(false);
            RunnerGame.playSoundByNameVolume("changescreen", 0.1f);
         }
      });


      settingsGroup.s0(settingsWindow);
      settingsGroup.s0(closeButton);

      a0.b volumeButton = new c0.b(new i_2(loadTexture("settingswindow"), 168, 337, 102, 105));
      final c0.b soundDot = new c0.b(new i_2(loadTexture("settingswindow"), 4, 403, 44, 45));
      volumeButton.l0(windowWidth / 4.8f, windowWidth / 4.8f);
      volumeButton.e0(1);
      volumeButton.h0(settingsWindow.I() + settingsWindow.H() / 2.9f, settingsWindow.K() + 1.9f * (windowWidth / 4.8f), 1);
      volumeButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            RunnerGame.soundEnabled = !RunnerGame.soundEnabled;
            soundDot.o0(!RunnerGame.soundEnabled);
         }
      });

      soundDot.l0((windowWidth / 4.8f) / 1.7f, (windowWidth / 4.8f) / 1.7f);
      soundDot.e0(1);
      soundDot.h0(volumeButton.I() + volumeButton.H() - (windowWidth / 4.8f) / 4, volumeButton.K() + (windowWidth / 4.8f) / 4, 1);
      soundDot.n0(a0.i_2.disabled);
      // The dot marks the off state and is visible when sound is disabled.
      soundDot.o0(!RunnerGame.soundEnabled);

      settingsGroup.s0(volumeButton);
      settingsGroup.s0(soundDot);


      a0.b musicButton = new c0.b(new i_2(loadTexture("settingswindow"), 65, 338, 102, 104));
      final c0.b musicDot = new c0.b(new i_2(loadTexture("settingswindow"), 4, 403, 44, 45));
      musicButton.l0(windowWidth / 4.8f, windowWidth / 4.8f);
      musicButton.e0(1);
      musicButton.h0(settingsWindow.I() + settingsWindow.H() - settingsWindow.H() / 2.9f, settingsWindow.K() + 1.9f * (windowWidth / 4.8f), 1);
      musicButton.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            game.musicEnabled = !game.musicEnabled;
            musicDot.o0(!game.musicEnabled);
         }
      });

      musicDot.l0((windowWidth / 4.8f) / 1.7f, (windowWidth / 4.8f) / 1.7f);
      musicDot.e0(1);
      musicDot.h0(musicButton.I() + musicButton.H() - (windowWidth / 4.8f) / 4, musicButton.K() + (windowWidth / 4.8f) / 4, 1);
      musicDot.n0(a0.i_2.disabled);
      musicDot.o0(!game.musicEnabled);

      settingsGroup.s0(musicButton);
      settingsGroup.s0(musicDot);


      // getSettingsIndex must stay below settingsIcons.length; this requires settingsIcons to be
      // filled first, which is why onLoad builds it before this method runs.
      final c0.b settingsImage = new c0.b(settingsIcons[getSettingsIndex()]);
      settingsImage.l0(1.2f * (windowWidth / 4.8f), 0.95f * (windowWidth / 4.8f));
      settingsImage.e0(1);
      settingsImage.h0(settingsWindow.I() + settingsWindow.H() / 2, settingsWindow.K() + 0.8f * (windowWidth / 4.8f), 1);

      settingsGroup.s0(settingsImage);

      a0.b decrease = new c0.b(new i_2(loadTexture("settingswindow"), 1, 450, 41, 47));
      decrease.l0((windowWidth / 4.8f) / 2, (windowWidth / 4.8f) / 2);
      decrease.h0(settingsWindow.I() + settingsWindow.H() / 3.7f, settingsImage.L(1), 1);

      a0.b increase = new c0.b(new i_2(loadTexture("settingswindow"), 43, 450, 41, 47));
      increase.l0((windowWidth / 4.8f) / 2, (windowWidth / 4.8f) / 2);
      increase.h0(settingsWindow.I() + settingsWindow.H() - settingsWindow.H() / 3.7f, settingsImage.L(1), 1);

      decrease.Z(0, 0, 0, 0.7f);
      increase.Z(0, 0, 0, 0.7f);
      settingsGroup.s0(decrease);
      settingsGroup.s0(increase);

      final app.gameover.FadingLabel settingsLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("settingsStr"));
      settingsLabel.a0(new l.b(-18));
      settingsLabel.j0(0.75f);
      settingsLabel.h0(settingsWindow.I() + settingsWindow.H() / 2, settingsWindow.L(2) - (windowWidth / 4.8f) / 2.8f, 1);
      settingsGroup.s0(settingsLabel);

      d0.b decreaseListener = new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            // Languages wrap around the icon list in both directions, so the index always stays in
            // 0..settingsIcons.length-1.
            int lang = getSettingsIndex() - 1;
            if (lang < 0) lang = settingsIcons.length - 1;
            game.setLanguage(lang);
            settingsLabel.v0(game.getFirstString("settingsStr"));
            settingsImage.u0(new d0.g_2(settingsIcons[lang]));
            RunnerGame.playSoundByNameVolume("changeScreenSound", 0.1f);
         }
      };
      // Changing language
      d0.b increaseListener = new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            int lang = getSettingsIndex() + 1;
            if (lang >= settingsIcons.length) lang = 0;
            game.setLanguage(lang);
            settingsLabel.v0(game.getFirstString("settingsStr"));
            settingsImage.u0(new d0.g_2(settingsIcons[lang]));
            RunnerGame.playSoundByNameVolume("changeScreenSound", 0.1f);
         }
      };

      // Tapping the flag image also moves to the next language.
      settingsImage.j(increaseListener);
      increase.j(increaseListener);
      decrease.j(decreaseListener);

      // The window starts hidden and is opened by the levels button.
      settingsGroup.o0(false);
      stage.H(settingsGroup);
   }

   void buildTopBar() {
      float hintingOpacity = 0.7f;
      float iconSize = 80;
      addPauseButton(iconSize, hintingOpacity);

      l.m_2 guiButtons = RunnerGame.assetManager.getTexture("guibuttons");
      i_2 region = new i_2(guiButtons, 770, 131, 126, 122);
      a0.b scoreIcon = new c0.b(region);
      scoreIcon.l0(iconSize, iconSize);
      scoreIcon.h0(RunnerGame.halfScreenWidth * 0.5f * (1f / 2f), menuButton.L(1), 1);

      l.m_2 guiButtons1 = RunnerGame.assetManager.getTexture("guibuttons");
      i_2 regionBar1 = new i_2(guiButtons1, 0, 130, 261, 64);
      a0.b barScore = new c0.b(regionBar1);
      barScore.l0(120, 48);
      barScore.h0(scoreIcon.J(1), scoreIcon.L(1) - 4, 8);

      l.m_2 guiButtons2 = RunnerGame.assetManager.getTexture("guibuttons");
      i_2 region2 = new i_2(guiButtons2, 640, 129, 128, 127);
      a0.b gemsIcon = new c0.b(region2);
      gemsIcon.l0(iconSize, iconSize);
      gemsIcon.h0(RunnerGame.halfScreenWidth * 0.5f, scoreIcon.L(1), 1);

      l.m_2 guiButtons3 = RunnerGame.assetManager.getTexture("guibuttons");
      i_2 regionBar2 = new i_2(guiButtons3, 0, 130, 261, 64);
      a0.b barGems = new c0.b(regionBar2);
      barGems.l0(200, 48);
      barGems.h0(gemsIcon.J(1), barScore.L(1), 8);

      l.m_2 guiButtons4 = RunnerGame.assetManager.getTexture("guibuttons");
      i_2 addGemsRegion = new i_2(guiButtons4, 514, 129, 126, 126);
      a0.b plusGems = new c0.b(addGemsRegion);
      plusGems.l0(72, 72);
      plusGems.h0(RunnerGame.halfScreenWidth * 1.2f, menuButton.L(1), 1);

      l.m_2 guiButtons5 = RunnerGame.assetManager.getTexture("guibuttons");
      i_2 regionBar3 = new i_2(guiButtons5, 0, 130, 261, 64);
      a0.b barRemoveAds = new c0.b(regionBar3);
      barRemoveAds.l0(208, 48);
      barRemoveAds.h0(plusGems.J(1), barScore.L(1), 8);

      l.m_2 guiButtons6 = RunnerGame.assetManager.getTexture("guibuttons");
      i_2 coinTexture = new i_2(guiButtons6, 385, 129, 126, 126);
      a0.b moneyIcon = new c0.b(coinTexture);
      moneyIcon.l0(56, 56);
      moneyIcon.h0(barRemoveAds.J(16) - 6, barRemoveAds.L(1), 8);
      moneyIcon.j(new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            engine.playSoundById(95437);
         }
      });

      coinLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.gold + "");
      coinLabel.j0(hintingOpacity);
      coinLabel.h0(barRemoveAds.J(16) - 12, barRemoveAds.L(1) + (8 - 4.8f), 16);
      coinLabel.Z(1, 1, 1, 0.9f);

      gemsLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.totalPoints + "");
      gemsLabel.j0(hintingOpacity);
      gemsLabel.h0(barGems.J(16) - 8, barGems.L(1) + (8 - 4.8f), 16);
      gemsLabel.Z(1, 1, 1, 0.9f);

      scoreLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.totalStars + "");
      scoreLabel.j0(hintingOpacity);
      scoreLabel.h0(barScore.J(16) - 8, barScore.L(1) + (8 - 4.8f), 16);
      scoreLabel.Z(1, 1, 1, 0.9f);

      stage.H(barScore);
      stage.H(barGems);
      stage.H(barRemoveAds);
      stage.H(moneyIcon);
      stage.H(scoreIcon);
      stage.H(gemsIcon);
      stage.H(plusGems);
      stage.H(coinLabel);
      stage.H(gemsLabel);
      stage.H(scoreLabel);

   }

   public final boolean addBackground() {
      // Takes only the bottom part of the background texture that fits the scaled height. With
      // heightScale 2, regionHeight is 512 and the region starts at textureHeight - 512.
      int regionHeight = (int) (1024.0f / RunnerGame.heightScale);
      l.m_2 backTexture = loadTexture("levelsback");
      // Without the background the app is exited and nothing else is built, because onLoad depends
      // on this result.
      if (backTexture == null) {
         d.h_2.a.e();
         return false;
      }
      a0.b back = new c0.b(new i_2(backTexture, 0, backTexture.J() - regionHeight, backTexture.M(), regionHeight));
      back.l0(RunnerGame.screenWidth, 853);
      back.g0(0, 0);
      stage.H(back);

      return true;
   }

   boolean tryRevive() {
      // Nothing is counted when ads are off or no stars are earned yet.
      if (!game.adsEnabled) return false;
      if (game.totalStars == 0) return false;
      // The counter goes down and is saved on every call that reaches here; the revive offer is
      // shown only once it drops to 0 or below.
      game.crossPromoShowCount--;
      game.saveSettingsFull();
      if (game.crossPromoShowCount > 0) return false;
      return game.soundLoader.canRevive(stage);
   }

   void showPopup() {
      game.onLevelStart();
      if (!game.isHostEnabled()) game.reportCurrentLevel();

      app.gameover.DailyRewardScreen daily = new app.gameover.DailyRewardScreen(game, new d0.b() {
         @Override
         public void l(a0.f_2 event, float x, float y) {
            // Closing the daily popup runs the resume logic to refresh counters and the ball.
            onPause();
         }
      });

      stage.H(daily);
   }

   public final class AdCallbackListener extends PlatformBridge.RewardCallback {
      @Override
      public void grantReward(String rewardItem, int rewardAmount) {
         adReady = false;
         game.onLevelStart();
      }

      @Override
      public void onRewardDismissed() {
         adReady = true;
      }
   }
}
