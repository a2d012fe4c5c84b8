/*
 * Runs the game's main menu on a scene2d Stage with a stretched virtual screen of screenWidth by
 * 853 units. The constructor sets up input, ads and billing, and onLoad then builds the menu in a
 * set order: background, menu buttons, ball preview, settings window, top bar and side overlays,
 * and finally the daily-reward check. onPause rebuilds the changing parts and refreshes the
 * counters when the screen is re-entered, and the daily popup's close listener also calls it.
 * update advances the stage and turns a click on the centre button into a screen change. The
 * adReady flag is shared by the ad callback and the reward buttons, and the labels made during
 * onLoad are rewritten later by onPause and update, so onLoad has to run before either.
 */
package app.game.level;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;

import game.core.StateManager;

import java.util.Random;

import app.gameover.RatingDialog;

public final class LevelScreen extends GameScreen {

   /**
    * Owns every actor on this screen, including the settings overlay and the popups; dispose
    * releases it.
    */
   private Stage stage;
   float timer = 0;
   /**
    * Vertical margin kept clear at the bottom: 100 units when ads are enabled (banner space),
    * otherwise 30. It is set in the constructor and read by buildLevelButtons and the ball
    * position, so it must be set before onLoad.
    */
   float topOffset;

   Group hudGroup;

   /**
    * True until the first update call, which skips stage.act and only checks for the one-time
    * masks notice.
    */
   private boolean firstFrame = true;
   private final Image signInButton;
   private final Image leaderboardButton;
   /**
    * Set by the centre button's listener and consumed by the next update, so the screen switch
    * happens in update rather than inside the click handler.
    */
   private boolean playRequested = false;
   /**
    * One icon per language index, five in all, and the language arrows wrap within this length. It
    * is filled in onLoad before buildSettingsWindow reads it.
    */
   private TextureRegion[] settingsIcons;
   /**
    * Created in the constructor because listeners made in buildLevelButtons refer to it before
    * buildSettingsWindow fills it.
    */
   private final Group settingsGroup;
   /**
    * Counter labels stay null until buildTopBar, addLivesButton and buildGoldPurchase create them,
    * and onPause and update write to them afterwards.
    */
   app.gameover.FadingLabel livesLabel;
   app.gameover.FadingLabel coinLabel;
   app.gameover.FadingLabel gemsLabel;
   app.gameover.FadingLabel bonusLabel;
   app.gameover.FadingLabel scoreLabel;
   private float scale = 1;
   /**
    * Replaced on every rebuildBall call. The old instance is removed from the stage first so that
    * only one ball is shown.
    */
   private game.actor.Bubble ballActor;
   Image darkBall;
   /**
    * Set in onLoad before the first rebuildBall, which places the ball and its under-image from
    * these two values.
    */
   float ballSize;
   Vector2 ballPosition;

   /**
    * When true, the next update clears it and rebuilds the ball once.
    */
   private boolean needsRefresh = false;
   /**
    * Starts false. It becomes true only in onRewardDismissed and goes back to false after any
    * reward is granted. The gold and lives buttons check it before they install their reward
    * listeners.
    */
   private boolean adReady;
   /**
    * Created once by addLivesButton. buildTopBar aligns its other icons to this button's vertical
    * centre, so the button has to exist first.
    */
   Image livesButton;

   public LevelScreen(StateManager gsm) {
      super(gsm);

      // Billing starts only when a billing service is present and not yet installed.
      if (game.billingService != null && !game.billingService.installed()) game.initBilling();

      // On desktop, ads are turned off and everything is unlocked. This also hides the health
      // overlay, because buildHealthBar draws nothing when unlockedAll is set.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         game.adsEnabled = false;
         game.unlockedAll = true;
      }

      // A stretch viewport maps the virtual height of 853 to the real screen without letterboxing,
      // so every layout value in this class is in these virtual units.
      stage = new Stage(new StretchViewport(RunnerGame.screenWidth, 853));
      Gdx.input.setInputProcessor(stage);
      Gdx.input.setCatchBackKey(true);

      // Both images are cut from the same 128-pixel-tall strip of the button sheet, at x 384 and
      // 512. They are laid out and made visible later, in buildLevelButtons.
      signInButton = new Image(new TextureRegion(loadTexture("guibuttons"), 384, 0, 128, 128));
      leaderboardButton = new Image(new TextureRegion(loadTexture("guibuttons"), 512, 0, 128, 128));

      settingsGroup = new Group();

      game.rewardCallback = new AdCallbackListener();
      game.onLevelStart();
      // adReady still holds its default false during construction, so a rewarded ad is requested
      // every time the screen is created.
      if (!adReady) game.requestRewardedAd();

      if (game.adsEnabled) topOffset = 100;
      else topOffset = 30;

   }

   /**
    * Reads starsPerMask with an upper-bound check: a mask at or past the array length gives 0. For
    * example, with 10 entries, mask 12 gives 0. A negative mask is not checked and throws.
    */
   public final int getMaskStars(int mask) {
      return mask < game.starsPerMask.length ? game.starsPerMask[mask] : 0;
   }

   @Override
   public void dispose() {
      stage.dispose();
   }

   @Override
   public void onLoad() {
      // If the background cannot be loaded, the app exits and none of the menu is built. The
      // banner call at the end still runs.
      if (!addBackground()) Gdx.app.exit();
      else {
         buildLevelButtons();
         // Worked position: half the size is 170.6, so the ball centre is at x 220.6 and y 170.6 +
         // 1.4 × topOffset, which is 310.6 with ads and 212.6 without.
         ballSize = 341.2f;
         ballPosition = new Vector2(ballSize * 0.5f + 50, ballSize * 0.5f + topOffset * 1.4f);

         rebuildBall();

         settingsIcons = new TextureRegion[]{
               new TextureRegion(loadTexture("settingswindow"), 448, 52, 64, 51),
               new TextureRegion(loadTexture("settingswindow"), 448, 0, 64, 51),
               new TextureRegion(loadTexture("settingswindow"), 448, 104, 64, 51),
               new TextureRegion(loadTexture("settingswindow"), 448, 156, 63, 50),
               new TextureRegion(loadTexture("settingswindow"), 448, 208, 63, 50)};

         // A mask whose starsPerMask entry is above zero is reset through resetMask when the menu
         // loads.
         if (getMaskStars(game.maskActive) > 0) game.resetMask(game.maskActive);

         // Must follow the settingsIcons assignment, because the settings window reads
         // settingsIcons by the current language index.
         buildSettingsWindow();
         game.resumeMenuMusic();
         // The top bar comes before the overlays, and the overlays create bonusLabel, which
         // onPause writes. Both must exist before the first onPause.
         buildTopBar();
         buildOverlays();

         // The daily reward popup is skipped when the player already connected today, or when 6 or
         // more days are claimed, unless lastDayConnect is negative while a rewarded ad is ready. In
         // the skip case, the cross-promo panel is tried once more than one day has been claimed.
         if ((game.lastDayConnect >= 0 || !game.isRewardedReady()) && (game.lastDayConnect == game.todayOfYear || game.lastDayClaim >= 6)) {
            // The banner is hidden only when tryCrossPromo reports that the panel was shown.
            if (game.lastDayClaim > 1) if (tryCrossPromo()) game.hideBanner();
         } else showPopup();

         // Today is recorded only after the decision above, so a second onLoad on the same day
         // takes the skip branch unless lastDayConnect has been made negative.
         game.lastDayConnect = game.todayOfYear;

         game.saveDailyState();
      }
      game.showBannerBottom();
   }

   @Override
   public void onPause() {
      // Runs whenever the menu is re-entered, and also from the daily popup's close listener, so
      // everything it rebuilds must tolerate repeated calls.
      super.onPause();

      game.resumeMenuMusic();

      // Desktop gets a free refill to 5 lives, but only when the count has reached exactly 0.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop && game.numLives == 0) game.numLives = 5;
      game.showingAd = false;
      game.enabled = true;

      bonusLabel.setText("+" + game.goldForAds);

      // Takes input back from whatever screen or dialog held it, so the menu's buttons receive
      // clicks again.
      Gdx.input.setInputProcessor(stage);

      // A new rewardCallback is installed each time, and ad requests follow the same adReady rule
      // as in the constructor.
      game.rewardCallback = new AdCallbackListener();
      game.onLevelStart();

      if (!adReady) game.requestRewardedAd();

      // The popup's close listener calls onPause, so this check runs again on every close and
      // reopens the popup for as long as the condition holds.
      if (game.lastDayClaim != game.numDaysPlayed && game.lastDayClaim < 6) showPopup();

      game.showBannerBottom();

      // Same one-time notice as on the first frame of update. Clearing firstShowMasks and saving
      // stops it from showing again.
      if (game.firstShowAvailableSkins && game.totalStars >= getMaskStars(1) && game.firstShowMasks && game.maskActive == 0 && game.pendingLevel <= 0) {
         engine.push(95437);
         game.hideBanner();
         game.firstShowMasks = false;
         game.saveSettingsFull(); // first show masks
      }

      // Ball and health overlay are rebuilt because pendingLevel, pendingReward, numLives and
      // unlockedAll may have changed while away. buildHealthBar removes the previous group first.
      rebuildBall();
      buildHealthBar();

      livesLabel.setText(game.numLives + "");
      coinLabel.setText(game.gold + "");
      gemsLabel.setText(game.totalPoints + "");
      scoreLabel.setText(game.totalStars + "");
      game.showBannerBottom();

   }


   @Override
   public void draw() {
      stage.draw();
   }

   @Override
   public void update(float dt) {
      // Normal frames advance the stage and handle a play request set by the center button. The
      // first frame only checks the one-time masks notice and returns if it was shown.
      if (!firstFrame) {
         // Actors animate only from the second frame on.
         stage.act(dt);
         if (playRequested) {
            playRequested = false;
            engine.push(52555);
            RunnerGame.playSoundByNameVolume("changescreen", 0.1f);
            // The first-run branch runs only once, because firstRunGame is cleared and saved. It
            // selects level 0 and pushes a further state after the earlier push.
            if (game.firstRunGame && game.firstRunToLevel0 && game.totalStars == 0) {
               game.stopMenuMusic();
               game.selectedLevel = 0;
               game.firstRunGame = false;
               game.saveSettingsFull();
               engine.push(32354);
            }
         }
      } else {
         // Because of the early return after the notice, that frame skips the lives update below.
         // Otherwise the first frame falls through to it.
         firstFrame = false;
         if (game.firstShowAvailableSkins && game.totalStars >= getMaskStars(1) && game.firstShowMasks && game.maskActive == 0 && game.pendingLevel <= 0) {
            engine.push(95437);
            game.firstShowMasks = false;
            game.saveSettingsFull(); // first show masks
            game.hideBanner();
            return;
         }
      }

      // Lives are only updated while below 5, and the label is rewritten only when updateLives
      // reports true.
      if (game.numLives < 5 && game.updateLives(dt)) livesLabel.setText(game.numLives + "");
      if (needsRefresh) {
         needsRefresh = false;
         rebuildBall();
      }
   }

   void addLivesButton(float size, float labelScale) {
      // The null check makes this a single construction, even if buildTopBar were called again.
      if (livesButton == null) {
         Texture guiButtons = RunnerGame.assetManager.getTexture("guibuttons");
         livesButton = new Image(new TextureRegion(guiButtons, 641, 1, 127, 127));
         livesButton.setSize(size, size);

         // Top-aligned at virtual y 843, which puts the button 10 units below the top edge of the
         // 853-unit viewport.
         livesButton.setPosition(RunnerGame.screenWidth - 210, 843, Align.top);

         Actor barButton = new Image(new TextureRegion(RunnerGame.assetManager.getTexture("guibuttons"), 0, 130, 261, 64));
         barButton.setSize(size * 1.3f, size * 0.6f);

         // The bar's left edge starts at the button's centre. It is added to the stage first so
         // the button is drawn over the bar's start. With size 80 the bar is 104 by 48.
         barButton.setPosition(livesButton.getX(Align.center), livesButton.getY(Align.center), Align.left);

         stage.addActor(barButton);
         stage.addActor(livesButton);

         livesLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.numLives + "");
         livesLabel.setScale(labelScale);
         // Right-aligned 8 units inside the bar's right end and raised by 4.5% of size, which is
         // 3.6 units at size 80.
         livesLabel.setPosition(barButton.getX(Align.right) - 8, barButton.getY(Align.center) + size * 0.045f, Align.right);
         livesLabel.setColor(1, 1, 1, 0.9f);
         stage.addActor(livesLabel);
      }
   }

   /**
    * Builds the basket group: three preview balls bobbing out of a basket. It also puts a pulsing,
    * rocking spin icon straight onto the stage instead of into the returned group, and the basket
    * and spin icon each push a state when clicked.
    */
   Group createBasket(float size, final Vector2 pos) {
      Group result = new Group();
      Actor basket = new Image(loadTexture("basket"));
      basket.setSize(1.1f * size, 0.6f * size);
      basket.setOrigin(Align.center);
      basket.setPosition(pos.x, pos.y - 5, Align.center);
      basket.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            engine.push(95437);
         }
      });

      // add balls
      int third = game.starsPerMask.length / 3;
      // Splits starsPerMask into thirds and draws one random index from each. With 30 entries,
      // third is 10, the starts are 1, 11 and 20, and the picks fall in 1–10, 11–20 and 20–29. The
      // array needs at least 3 entries, because nextInt(0) throws.
      int[] indexes = {1, third + 1, game.starsPerMask.length - third};
      TextureRegion region;
      for (int i = 0; i < 3; i++) {
         int ind = indexes[i] + new Random().nextInt(third);
         // The last start plus the random offset can pass the end, so it is clamped to the last
         // index.
         if (ind >= game.starsPerMask.length) ind = game.starsPerMask.length - 1;
         Texture ballPresent;
         // Indexes above 13 come from the second sheet, shifted down by 14, so index 14 becomes
         // cell 0 of "ballspresentStar". Each sheet is read as rows of 8 cells of 128 pixels: cell
         // 10 is row 1, column 2, at (256, 128).
         if (ind > 13) {
            ind -= 14;
            ballPresent = game.getTexture("ballspresentStar");
         } else ballPresent = game.getTexture("ballspresent");
         int row = ind / 8;
         region = new TextureRegion(ballPresent, (ind - row * 8) * 128, row * 128, 128, 128);
         Actor ball = new Image(region);
         ball.setSize(0.35f * size, 0.35f * size);
         ball.setOrigin(Align.center);
         // Balls sit at −0.25, 0 and +0.25 of size around the basket centre. They ignore touches
         // so that clicks reach the basket.
         ball.setPosition(pos.x - size * 0.25f + i * size * 0.25f, pos.y, Align.center);
         ball.setTouchable(Touchable.disabled);
         ParallelAction moveDownUp = Actions.sequence();
         // The random start delay is chosen once per ball, so each ball keeps its own fixed phase
         // on every loop: a rise of half the size over 0.3 s, a 0.2 s pause, then a drop over 0.4
         // s.
         moveDownUp.addAction(Actions.delay(new Random().nextFloat() * 0.3f));
         moveDownUp.addAction(Actions.moveBy(0, size * 0.5f, 0.3f));
         moveDownUp.addAction(Actions.delay(0.2f));
         moveDownUp.addAction(Actions.moveBy(0, -size * 0.5f, 0.4f));
         ball.addAction(Actions.forever(moveDownUp));
         result.addActor(ball);
      }

      // The basket is added after the balls, so it is drawn over them and hides their lower part
      // when they are down.
      result.addActor(basket);

      Actor spin = new Image(loadTexture("spinicon"));
      spin.setSize(0.7f * size, 0.75f * size);
      spin.setOrigin(Align.center);
      // The spin icon's right edge is placed one button size to the left of the basket's left
      // edge.
      spin.setPosition(basket.getX(Align.left) - size, basket.getY(Align.center), Align.right);
      spin.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            engine.push(45792);
         }
      });
      ParallelAction repeatScale = Actions.sequence();
      repeatScale.addAction(Actions.scaleBy(0.07f, 0.07f, 0.4f));
      repeatScale.addAction(Actions.scaleBy(-0.07f, -0.07f, 0.4f));
      spin.addAction(Actions.forever(repeatScale));
      ParallelAction repeatRotate = Actions.sequence();
      // The icon rocks 10.07 degrees one way over 0.4 s and back, while a separate action pulses
      // its scale by 7%. Both loop forever at the same time.
      repeatRotate.addAction(Actions.rotateBy(360 / 36f + 0.07f, 0.4f));
      repeatRotate.addAction(Actions.rotateBy(-360 / 36f - 0.07f, 0.4f));
      spin.addAction(Actions.forever(repeatRotate));
      stage.addActor(spin);

      return result;
   }

   /**
    * The language index doubles as the settings icon index, so it must stay within 0 to
    * settingsIcons.length − 1.
    */
   public final int getSettingsIndex() {
      return game.getLanguage();
   }

   public final void rebuildBall() {
      // Old actors are detached before new ones are made. Without this, each call (onLoad,
      // onPause, needsRefresh) would stack another ball on the stage.
      if (ballActor != null) {
         ballActor.remove();
         ballActor.clearChildren();
      }
      if (darkBall != null) darkBall.remove();

      int mask = game.maskActive;
      // A pendingLevel of 0 or more overrides the active mask, and a pendingReward above 0
      // overrides the active style.
      if (game.pendingLevel >= 0) mask = game.pendingLevel;

      int style = game.styleActive;
      if (game.pendingReward > 0) style = game.pendingReward;

      // With queue mode on, the reloads are gathered and loaded together at flush, and the mode is
      // switched off afterwards. For mask 3, the file "balls/ball_3.png" is reloaded under the key
      // "ballActive".
      RunnerGame.assetManager.queueMode = true;
      RunnerGame.assetManager.reloadTexture("balls/ball_" + mask + ".png", "ballActive");
      if (style > 0) RunnerGame.assetManager.reloadTexture("balls/style_" + style + ".png", "styleActive");
      RunnerGame.assetManager.flush();
      RunnerGame.assetManager.queueMode = false;

      // add ball
      ballActor = new game.actor.Bubble(game, ballPosition, ballSize, game.getTexture("ballActive"), mask, 0, new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            engine.push(95437);
         }
      });

      // The dark image is as wide as the ball and a quarter as tall, which is 85.3 units for
      // 341.2. It is centred on the ball's bottom edge and added before the ball, so it is drawn
      // underneath.
      Texture dark = loadTexture("darkBall");
      darkBall = new Image(dark);
      darkBall.setSize(ballSize, ballSize / 4);
      darkBall.setPosition(ballPosition.x, ballPosition.y - ballSize * 0.5f, Align.center);
      darkBall.setOrigin(Align.bottom);
      ballActor.pop(darkBall);
      stage.addActor(darkBall);

      stage.addActor(ballActor);
   }

   public final void buildLevelButtons() {
      final float btnSize;
      // Buttons take a tenth of the screen width, capped at 170.6. A 1280-wide screen gives 128.
      if (RunnerGame.screenWidth < 1706)
         btnSize = RunnerGame.screenWidth / 10;
      else btnSize = 170.6f;

      // The centre row is raised by half of topOffset. The sign-in and rate buttons sit in a
      // bottom row 0.6 of a button above topOffset.
      final Vector2 centerPos = new Vector2(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + topOffset / 2);

      final Vector2 settingsPos = new Vector2(centerPos.x + 1.3f * btnSize, centerPos.y);
      final Vector2 signInPos = new Vector2(centerPos.x - btnSize, topOffset + btnSize * 0.6f);
      final Vector2 ratePos = new Vector2(centerPos.x, topOffset + btnSize * 0.6f);

      final Vector2 basketPos = new Vector2(RunnerGame.screenWidth - btnSize, btnSize * 0.6f + topOffset);

      final Texture guiButtons = loadTexture("guibuttons");
      TextureRegion centerBtnRegion = new TextureRegion(guiButtons, 0, 0, 128, 128);
      Actor centerButton = new Image(centerBtnRegion);
      // Buttons start at scale 0 and grow in.
      centerButton.setScale(0);
      centerButton.setSize(btnSize, btnSize);
      centerButton.setPosition(centerPos.x, centerPos.y, Align.center);
      centerButton.setOrigin(Align.center);
      centerButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            playRequested = true;
         }
      });

      // The grow action and the pulse loop run together: the scale reaches 1.1 at 0.3 s and 1.2 at
      // 0.8 s, then moves between 1.1 and 1.2.
      centerButton.addAction(Actions.scaleBy(1.1f, 1.1f, 0.3f));
      ParallelAction repeatScale = Actions.sequence();
      repeatScale.addAction(Actions.scaleBy(0.1f, 0.1f, 0.8f));
      repeatScale.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.8f));
      centerButton.addAction(Actions.forever(repeatScale));

      TextureRegion exitBtnRegion = new TextureRegion(loadTexture("guibuttons"), 128, 0, 128, 128);
      Actor exitButton = new Image(exitBtnRegion);
      exitButton.setScale(0);
      exitButton.setSize(btnSize, btnSize);
      exitButton.setPosition(centerPos.x - btnSize * 1.3f, centerPos.y, Align.center);
      exitButton.setOrigin(Align.center);
      exitButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // An interstitial is requested before exiting.
            game.showInterstitial("full");
            Gdx.app.exit();
         }
      });

      exitButton.addAction(Actions.scaleBy(0.6f, 0.6f, 0.3f));

      TextureRegion settingsBtnRegion = new TextureRegion(loadTexture("guibuttons"), 256, 0, 128, 128);
      Actor settingsButton = new Image(settingsBtnRegion);
      settingsButton.setOrigin(Align.center);
      settingsButton.setScale(0);
      settingsButton.setSize(btnSize, btnSize);
      settingsButton.setPosition(settingsPos.x, settingsPos.y, Align.center);
      settingsButton.addAction(Actions.scaleBy(0.6f, 0.6f, 0.3f));
      settingsButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            RunnerGame.playSoundByNameVolume("openmenu", 0.5f);
            settingsGroup.setVisible(true);
         }
      });

      signInButton.setOrigin(Align.center);
      signInButton.setSize(btnSize, btnSize);
      signInButton.setScale(0);
      signInButton.setPosition(signInPos.x - 15, signInPos.y, Align.center);
      signInButton.addAction(Actions.scaleBy(0.7f, 0.7f, 0.3f));
      signInButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            game.signIn(new PlatformBridge.SignInCallback() {
               @Override
               public void onSignedIn() {
                  // On a successful sign-in, the sign-in button is swapped for the leaderboard
                  // button and the state is saved.
                  game.busy = true;
                  game.dontLogin = false;
                  signInButton.setVisible(false);
                  leaderboardButton.setVisible(true);
                  game.saveSettingsFull();
               }
            });

         }
      });

      // Sign-in is shown only on Android with a billing service present. The leaderboard button
      // starts hidden and, in this class, is shown only by the sign-in callback.
      if (Gdx.app.getType() != Application.ApplicationType.Android || game.billingService == null)
         signInButton.setVisible(false); // only for Android
      leaderboardButton.setOrigin(Align.center);
      leaderboardButton.setSize(btnSize * 0.7f, btnSize * 0.7f);
      leaderboardButton.setPosition(signInPos.x - 15, signInPos.y - 5, Align.center);
      leaderboardButton.setVisible(false);
      leaderboardButton.addListener(new ClickListener() {
                                       @Override
                                       public void clicked(InputEvent event, float x, float y) {
                                          game.showLeaderboard("YOUR_LEADERBOARD_ID");
                                       }
                                    }
      );
      Group basket = createBasket(btnSize, basketPos);

      // The rate button appears only when ads are disabled, and it sits in the bottom-row slot
      // between sign-in and basket.
      if (!game.adsEnabled) {
         TextureRegion rateBtnRegion = new TextureRegion(loadTexture("guibuttons"), 768, 0, 128, 128);
         Actor rateButton = new Image(rateBtnRegion);
         rateButton.setOrigin(Align.center);
         rateButton.setScale(0);
         rateButton.setSize(btnSize, btnSize);
         rateButton.setPosition(ratePos.x, ratePos.y, Align.center);
         rateButton.addAction(Actions.scaleBy(0.7f, 0.7f, 0.3f));
         rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
               // The dialog is given a click listener with an empty body and is added on top of
               // the menu.
               RatingDialog ratingDialog = new RatingDialog(game, new ClickListener() {
                  @Override
                  public void clicked(InputEvent event, float x, float y) {
                  }
               });
               Gdx.input.setInputProcessor(stage);
               stage.addActor(ratingDialog);
            }
         });
         stage.addActor(rateButton);
      }

      // The order of addActor calls sets draw order, so the basket group, added last, is drawn
      // above the other buttons.
      stage.addActor(signInButton);
      stage.addActor(centerButton);
      stage.addActor(exitButton);
      stage.addActor(settingsButton);
      stage.addActor(leaderboardButton);
      stage.addActor(basket);

      RunnerGame.playSoundByName("vilet");
   }

   /**
    * A pulsing calendar icon at the left that reopens the daily reward popup whenever it is
    * clicked.
    */
   void buildCalendar() {
      Texture calendar = RunnerGame.assetManager.getTexture("calendar");
      Actor calendarButton = new Image(calendar);
      calendarButton.setSize(110.700005f, 90);
      calendarButton.setOrigin(Align.center);
      calendarButton.setPosition(40, 603, Align.left);
      ParallelAction pulse = Actions.sequence();
      pulse.addAction(Actions.scaleBy(0.07f, 0.07f, 0.6f));
      pulse.addAction(Actions.scaleBy(-0.07f, -0.07f, 0.6f));
      calendarButton.addAction(Actions.forever(pulse));
      calendarButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            showPopup();
         }
      });
      stage.addActor(calendarButton);
   }

   /**
    * Builds the watch-for-gold button with its "+gold" label and coin badge on the right. It also
    * creates the bonusLabel field, which onPause later rewrites.
    */
   void buildGoldPurchase() {
      Texture shopTex = RunnerGame.assetManager.getTexture("goldpurchase");
      Actor video = new Image(new TextureRegion(shopTex, 128, 6, 128, 135));
      video.setSize(150, 150);
      video.setOrigin(Align.center);
      video.setPosition(RunnerGame.screenWidth - 50, 453, Align.right);
      video.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            game.onLevelStart();
            // Without a ready ad, a toast is shown instead. With one, a reward listener is
            // installed that adds gold, clears adReady and refreshes both gold labels.
            if (adReady) {
               game.setRewardListener(new PlatformBridge.RewardCallback() {
                  @Override
                  public void grantReward(String rewardItem, int rewardAmount) {
                     game.rewardGoldForAd();
                     adReady = false;
                     game.onLevelStart();
                     game.logEvent("runnerball2", "reward_gold_mainMenu", "reward_gold_mainMenu");
                     coinLabel.setText(game.gold + "");
                     bonusLabel.setText("+" + game.goldForAds);
                  }
               });
            } else game.showToast(game.getFirstString("noVideoStr"));
         }
      });

      bonusLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, "+" + game.goldForAds);
      bonusLabel.setScale(0.6f);
      bonusLabel.setPosition(video.getX(Align.center) + video.getWidth() * 0.3f, video.getY(Align.center) + video.getHeight() * 0.10f, Align.center);
      bonusLabel.setTouchable(Touchable.disabled);

      Texture items = game.getTexture("shopWindow");
      Actor coin = new Image(new TextureRegion(items, 371, 497, 100, 84));
      coin.setSize(48, 40);
      // The coin is bottom-right aligned, half its width in from the video icon's right edge and
      // half its height above the icon's bottom.
      coin.setPosition(video.getX(Align.right) - coin.getWidth() * 0.5f, video.getY(Align.bottom) + coin.getHeight() * 0.5f, Align.bottomRight);
      coin.setTouchable(Touchable.disabled);


      stage.addActor(video);
      stage.addActor(bonusLabel);
      stage.addActor(coin);
   }

   void buildHealthBar() {
      // The previous overlay is removed first so repeated calls do not stack copies. When
      // unlockedAll is set, nothing is rebuilt, so the overlay simply disappears.
      if (hudGroup != null) hudGroup.remove();
      if (!game.unlockedAll) {
         Texture lifeTex = RunnerGame.assetManager.getTexture("health");
         // Cuts the health sheet into 128-pixel cells and uses column 4 of row 0, so the sheet
         // must be at least 640 pixels wide.
         TextureRegion[][] regions = TextureRegion.split(lifeTex, 128, 128);
         TextureRegion[] heartRegions = regions[0];

         hudGroup = new Group();

         Actor health = new Image(heartRegions[4]);
         health.setSize(100, 100);
         health.setOrigin(Align.center);
         health.setPosition(RunnerGame.screenWidth - 70, 603, Align.right);

         ParallelAction repeatScale = Actions.sequence();
         repeatScale.addAction(Actions.scaleBy(0.05f, 0.1f, 0.2f));
         repeatScale.addAction(Actions.scaleBy(-0.05f, -0.1f, 0.2f));
         health.addAction(Actions.forever(repeatScale));

         health.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
               game.onLevelStart();
               if (adReady) {
                  game.setRewardListener(new PlatformBridge.RewardCallback() {
                     @Override
                     public void grantReward(String rewardItem, int rewardAmount) {
                        // The reward refills to 5 when below 5 and otherwise adds one life. The
                        // overlay is then removed until the next buildHealthBar.
                        if (game.numLives < 5) game.numLives = 5;
                        else game.numLives++;
                        game.saveLives();
                        adReady = false;
                        game.onLevelStart();
                        livesLabel.setText(game.numLives + "");
                        hudGroup.remove();
                     }
                  });
               } else game.showToast(game.getFirstString("noVideoStr"));
            }
         });

         // The label shows the same amount the reward would grant: 2 lives shows "+3", and 5 or
         // more shows "+1". This local bonusLabel shadows the field of the same name, so the field
         // is not touched here.
         int finalBonus = game.numLives < 5 ? 5 - game.numLives : 1;
         app.gameover.FadingLabel bonusLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, "+" + finalBonus);
         bonusLabel.setScale(0.6f);
         bonusLabel.setPosition(health.getX(Align.center), health.getY(Align.center) + health.getHeight() * 0.1f, Align.center);
         bonusLabel.setTouchable(Touchable.disabled);

         float lifeHeight = health.getHeight() * 0.4f;
         Texture items = game.getTexture("shopWindow");
         Actor life = new Image(new TextureRegion(items, 371, 497, 100, 84));
         life.setSize(1.2f * lifeHeight, lifeHeight);
         life.setPosition(health.getX(Align.right), health.getY(Align.bottom), Align.bottomRight);
         life.setTouchable(Touchable.disabled);

         hudGroup.addActor(health);
         hudGroup.addActor(bonusLabel);
         hudGroup.addActor(life);
         stage.addActor(hudGroup);

      }
   }

   /**
    * These three only add actors. buildHealthBar is the one of them that onPause also calls again
    * on its own.
    */
   void buildOverlays() {
      buildHealthBar();
      buildGoldPurchase();
      buildCalendar();
   }

   /**
    * Builds the settings overlay, hidden until the settings button opens it. It holds a dimmed
    * full-screen backing, sound and music toggles with "off" dots, a language selector with
    * arrows, and a close button that saves and applies the music setting.
    */
   public final void buildSettingsWindow() {

      Texture background = RunnerGame.assetManager.getTexture("fadeback");
      Actor back = new Image(background);
      back.setSize(RunnerGame.screenWidth, 853);
      back.setColor(1, 1, 1, 0.2f);

      settingsGroup.addActor(back);

      // Sizes follow the screen height. The unit u = windowWidth / 4.8 sets every control's size:
      // with halfScreenHeight 426.5, the window is 511.8 by 358.3 and u is about 106.6.
      float windowWidth = RunnerGame.halfScreenHeight * 1.2f;
      float windowHeight = windowWidth * 0.7f;
      Actor settingsWindow = new Image(new TextureRegion(loadTexture("settingswindow"), 2, 2, 437, 308));
      settingsWindow.setSize(windowWidth, windowHeight);
      settingsWindow.setOrigin(Align.center);
      settingsWindow.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, Align.center);

      Actor closeButton = new Image(new TextureRegion(loadTexture("settingswindow"), 276, 339, 91, 97));
      closeButton.setSize(0.9f * (windowWidth / 4.8f), 0.9f * (windowWidth / 4.8f));
      closeButton.setOrigin(Align.center);
      // The close button is placed by scaling the window's right and top coordinates (×0.995 and
      // ×0.98) rather than by a fixed inset.
      closeButton.setPosition(settingsWindow.getX(Align.right) * 0.995f, settingsWindow.getY(Align.top) * 0.98f, Align.right);
      closeButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            game.saveSettingsFull();
            // Music restarts only when both the global sound flag and the music flag are on.
            // Otherwise menu music stops.
            if (RunnerGame.soundEnabled && game.musicEnabled) {
               game.startMusic();
               game.resumeMenuMusic();
            } else game.stopMenuMusic();
            game.logEvent("runnerball", "setlanguage" + game.getLanguage(), "setlanguage" + game.getLanguage());
            settingsGroup.setVisible(false);
            RunnerGame.playSoundByNameVolume("changescreen", 0.1f);
         }
      });


      settingsGroup.addActor(settingsWindow);
      settingsGroup.addActor(closeButton);

      Actor volumeButton = new Image(new TextureRegion(loadTexture("settingswindow"), 168, 337, 102, 105));
      final Image soundDot = new Image(new TextureRegion(loadTexture("settingswindow"), 4, 403, 44, 45));
      volumeButton.setSize(windowWidth / 4.8f, windowWidth / 4.8f);
      volumeButton.setOrigin(Align.center);
      volumeButton.setPosition(settingsWindow.getX() + settingsWindow.getWidth() / 2.9f, settingsWindow.getY() + 1.9f * (windowWidth / 4.8f), Align.center);
      volumeButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            RunnerGame.soundEnabled = !RunnerGame.soundEnabled;
            // The dot marks the "off" state, so it is visible exactly when sound is disabled. Its
            // initial visibility below follows the same rule.
            soundDot.setVisible(!RunnerGame.soundEnabled);
         }
      });

      soundDot.setSize((windowWidth / 4.8f) / 1.7f, (windowWidth / 4.8f) / 1.7f);
      soundDot.setOrigin(Align.center);
      soundDot.setPosition(volumeButton.getX() + volumeButton.getWidth() - (windowWidth / 4.8f) / 4, volumeButton.getY() + (windowWidth / 4.8f) / 4, Align.center);
      soundDot.setTouchable(Touchable.disabled);
      soundDot.setVisible(!RunnerGame.soundEnabled);

      settingsGroup.addActor(volumeButton);
      settingsGroup.addActor(soundDot);


      Actor musicButton = new Image(new TextureRegion(loadTexture("settingswindow"), 65, 338, 102, 104));
      final Image musicDot = new Image(new TextureRegion(loadTexture("settingswindow"), 4, 403, 44, 45));
      musicButton.setSize(windowWidth / 4.8f, windowWidth / 4.8f);
      musicButton.setOrigin(Align.center);
      musicButton.setPosition(settingsWindow.getX() + settingsWindow.getWidth() - settingsWindow.getWidth() / 2.9f, settingsWindow.getY() + 1.9f * (windowWidth / 4.8f), Align.center);
      musicButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            game.musicEnabled = !game.musicEnabled;
            musicDot.setVisible(!game.musicEnabled);
         }
      });

      musicDot.setSize((windowWidth / 4.8f) / 1.7f, (windowWidth / 4.8f) / 1.7f);
      musicDot.setOrigin(Align.center);
      musicDot.setPosition(musicButton.getX() + musicButton.getWidth() - (windowWidth / 4.8f) / 4, musicButton.getY() + (windowWidth / 4.8f) / 4, Align.center);
      musicDot.setTouchable(Touchable.disabled);
      musicDot.setVisible(!game.musicEnabled);

      settingsGroup.addActor(musicButton);
      settingsGroup.addActor(musicDot);


      final Image settingsImage = new Image(settingsIcons[getSettingsIndex()]);
      settingsImage.setSize(1.2f * (windowWidth / 4.8f), 0.95f * (windowWidth / 4.8f));
      settingsImage.setOrigin(Align.center);
      settingsImage.setPosition(settingsWindow.getX() + settingsWindow.getWidth() / 2, settingsWindow.getY() + 0.8f * (windowWidth / 4.8f), Align.center);

      settingsGroup.addActor(settingsImage);

      Actor decrease = new Image(new TextureRegion(loadTexture("settingswindow"), 1, 450, 41, 47));
      decrease.setSize((windowWidth / 4.8f) / 2, (windowWidth / 4.8f) / 2);
      decrease.setPosition(settingsWindow.getX() + settingsWindow.getWidth() / 3.7f, settingsImage.getY(Align.center), Align.center);

      Actor increase = new Image(new TextureRegion(loadTexture("settingswindow"), 43, 450, 41, 47));
      increase.setSize((windowWidth / 4.8f) / 2, (windowWidth / 4.8f) / 2);
      increase.setPosition(settingsWindow.getX() + settingsWindow.getWidth() - settingsWindow.getWidth() / 3.7f, settingsImage.getY(Align.center), Align.center);

      decrease.setColor(0, 0, 0, 0.7f);
      increase.setColor(0, 0, 0, 0.7f);
      settingsGroup.addActor(decrease);
      settingsGroup.addActor(increase);

      final app.gameover.FadingLabel settingsLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("settingsStr"));
      // The label colour comes from a packed integer value.
      settingsLabel.setColor(new Color(-18));
      settingsLabel.setScale(0.75f);
      settingsLabel.setPosition(settingsWindow.getX() + settingsWindow.getWidth() / 2, settingsWindow.getY(Align.top) - (windowWidth / 4.8f) / 2.8f, Align.center);
      settingsGroup.addActor(settingsLabel);

      ClickListener decreaseListener = new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // Stepping down from index 0 wraps to the last icon, index 4. Stepping up from 4 wraps
            // to 0. The title and icon are refreshed for the new language.
            int lang = getSettingsIndex() - 1;
            if (lang < 0) lang = settingsIcons.length - 1;
            game.setLanguage(lang);
            settingsLabel.setText(game.getFirstString("settingsStr"));
            settingsImage.setDrawable(new TextureRegionDrawable(settingsIcons[lang]));
            RunnerGame.playSoundByNameVolume("changescreen", 0.1f);
         }
      };
      // Changing language
      ClickListener increaseListener = new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            int lang = getSettingsIndex() + 1;
            if (lang >= settingsIcons.length) lang = 0;
            game.setLanguage(lang);
            settingsLabel.setText(game.getFirstString("settingsStr"));
            settingsImage.setDrawable(new TextureRegionDrawable(settingsIcons[lang]));
            RunnerGame.playSoundByNameVolume("changescreen", 0.1f);
         }
      };

      // Clicking the language icon itself steps forward, the same as the right arrow.
      settingsImage.addListener(increaseListener);
      increase.addListener(increaseListener);
      decrease.addListener(decreaseListener);

      // The window starts hidden and is opened by the settings button.
      settingsGroup.setVisible(false);
      stage.addActor(settingsGroup);
   }

   void buildTopBar() {
      float labelScale = 0.7f;
      float iconSize = 80;
      // Must run first, because the score icon and the plus button are placed on livesButton's
      // vertical centre.
      addLivesButton(iconSize, labelScale);

      Texture guiButtons = RunnerGame.assetManager.getTexture("guibuttons");
      TextureRegion region = new TextureRegion(guiButtons, 770, 131, 126, 122);
      Actor scoreIcon = new Image(region);
      scoreIcon.setSize(iconSize, iconSize);
      // Horizontal anchors are fractions of halfScreenWidth: the score icon at 0.25, gems at 0.5
      // and the plus button at 1.2. Each bar starts at its icon's centre.
      scoreIcon.setPosition(RunnerGame.halfScreenWidth * 0.5f * (1f / 2f), livesButton.getY(Align.center), Align.center);

      TextureRegion regionBar1 = new TextureRegion(guiButtons, 0, 130, 261, 64);
      Actor barScore = new Image(regionBar1);
      barScore.setSize(120, 48);
      barScore.setPosition(scoreIcon.getX(Align.center), scoreIcon.getY(Align.center) - 4, Align.left);

      TextureRegion region2 = new TextureRegion(guiButtons, 640, 129, 128, 127);
      Actor gemsIcon = new Image(region2);
      gemsIcon.setSize(iconSize, iconSize);
      gemsIcon.setPosition(RunnerGame.halfScreenWidth * 0.5f, scoreIcon.getY(Align.center), Align.center);

      TextureRegion regionBar2 = new TextureRegion(guiButtons, 0, 130, 261, 64);
      Actor barGems = new Image(regionBar2);
      barGems.setSize(200, 48);
      barGems.setPosition(gemsIcon.getX(Align.center), barScore.getY(Align.center), Align.left);

      TextureRegion addGemsRegion = new TextureRegion(guiButtons, 514, 129, 126, 126);
      Actor plusGems = new Image(addGemsRegion);
      plusGems.setSize(72, 72);
      plusGems.setPosition(RunnerGame.halfScreenWidth * 1.2f, livesButton.getY(Align.center), Align.center);

      TextureRegion regionBar3 = new TextureRegion(guiButtons, 0, 130, 261, 64);
      Actor barGold = new Image(regionBar3);
      barGold.setSize(208, 48);
      barGold.setPosition(plusGems.getX(Align.center), barScore.getY(Align.center), Align.left);

      TextureRegion coinTexture = new TextureRegion(guiButtons, 385, 129, 126, 126);
      Actor moneyIcon = new Image(coinTexture);
      moneyIcon.setSize(56, 56);
      moneyIcon.setPosition(barGold.getX(Align.right) - 6, barGold.getY(Align.center), Align.left);
      moneyIcon.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            engine.push(95437);
         }
      });

      coinLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.gold + "");
      coinLabel.setScale(labelScale);
      // Labels are right-aligned a few units inside their bar's right end and raised by 3.2 units.
      coinLabel.setPosition(barGold.getX(Align.right) - 12, barGold.getY(Align.center) + (8 - 4.8f), Align.right);
      coinLabel.setColor(1, 1, 1, 0.9f);

      gemsLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.totalPoints + "");
      gemsLabel.setScale(labelScale);
      gemsLabel.setPosition(barGems.getX(Align.right) - 8, barGems.getY(Align.center) + (8 - 4.8f), Align.right);
      gemsLabel.setColor(1, 1, 1, 0.9f);

      scoreLabel = new app.gameover.FadingLabel(RunnerGame.arialBlackFont, game.totalStars + "");
      scoreLabel.setScale(labelScale);
      scoreLabel.setPosition(barScore.getX(Align.right) - 8, barScore.getY(Align.center) + (8 - 4.8f), Align.right);
      scoreLabel.setColor(1, 1, 1, 0.9f);

      // Bars are added before icons and labels so the icons and text are drawn over them.
      stage.addActor(barScore);
      stage.addActor(barGems);
      stage.addActor(barGold);
      stage.addActor(moneyIcon);
      stage.addActor(scoreIcon);
      stage.addActor(gemsIcon);
      stage.addActor(plusGems);
      stage.addActor(coinLabel);
      stage.addActor(gemsLabel);
      stage.addActor(scoreLabel);

   }

   public final boolean addBackground() {
      // Takes only the bottom part of the background texture that fits the scaled height. With
      // screenScale 2, regionHeight is 512 and the region starts at textureHeight - 512.
      int regionHeight = (int) (1024.0f / RunnerGame.screenScale);
      Texture backTexture = loadTexture("levelsback");
      // A missing texture exits the app and returns false. onLoad then skips building the menu.
      if (backTexture == null) {
         Gdx.app.exit();
         return false;
      }
      Actor back = new Image(new TextureRegion(backTexture, 0, backTexture.getHeight() - regionHeight, backTexture.getWidth(), regionHeight));
      back.setSize(RunnerGame.screenWidth, 853);
      back.setPosition(0, 0);
      stage.addActor(back);

      return true;
   }

   /**
    * Returns true only when the promo panel was actually shown. It stops early, without touching
    * the counter, when ads are off or no stars have been earned.
    */
   boolean tryCrossPromo() {
      if (!game.adsEnabled) return false;
      if (game.totalStars == 0) return false;
      // The counter goes down and is saved on every call that reaches here; the promo panel is
      // shown only once it drops to 0 or below.
      game.crossPromoShowCount--;
      game.saveSettingsFull();
      if (game.crossPromoShowCount > 0) return false;
      return game.soundLoader.showPromo(stage);
   }

   /**
    * Opens the daily reward popup on top of the menu and first asks for a rewarded ad if none is
    * ready. Closing the popup runs onPause, which refreshes the counters and may reopen it.
    */
   void showPopup() {
      game.onLevelStart();
      if (!game.isRewardedReady()) game.requestRewardedAd();

      app.gameover.DailyRewardScreen daily = new app.gameover.DailyRewardScreen(game, new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            onPause();
         }
      });

      stage.addActor(daily);
   }

   /**
    * Default reward callback installed in the constructor and in onPause. A granted reward clears
    * adReady, and a dismissed ad is the only event in this class that sets adReady to true.
    */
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
