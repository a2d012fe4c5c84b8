/*
 * Lucky-wheel screen built on a scene2d stage: a background, gold and lives counters, the wheel
 * with its pointer, and a pulsing spin button. A press starts a free spin when game.showingAd is
 * set; otherwise it needs a ready rewarded video, whose callback starts the spin. update slows the
 * wheel each frame, and when it stops, awardReward maps the angle to a sector, credits gold or
 * lives, and opens a result window whose claim button leads to LiveWindowClickAction and
 * DoubleRewardCallback. The spinning flag, shared with those classes, blocks new spins until that
 * window is dealt with.
 */
package app.game.level;

import app.gameover.FadingLabel;

import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;

import game.actor.Bubble;
import game.core.StateManager;

import java.util.Random;

public class LuckySpinScreen extends GameScreen {
    private Stage stage;
    /**
     * False until VideoAdCallback.onRewardDismissed sets it; cleared by that callback's
     * grantReward and by LiveWindowClickAction, and required by onSpinClicked for a video-paid
     * spin.
     */
    boolean videoAdReady;
    Image videoIcon;
    FadingLabel spinLabel;
    FadingLabel goldLabel;
    FadingLabel livesLabel;
    /**
     * Set when a spin starts and cleared by the result window's close button or by
     * DoubleRewardCallback, so each spin yields one result window before the button works again.
     */
    boolean spinning = false;
    private Image wheelImage;
    /**
     * Angles are in degrees, as in scene2d rotation. Every spin overwrites speed, spinDelay,
     * slowdown and slowdownDecay, so the initial slowdown and slowdownDecay values are never read
     * while spinning.
     */
    private float baseSpeed = 1000.0F;
    private float speed = 0.0F;
    private float baseSlowdown = 95.0F;
    private float slowdownDecay = 5.0F;
    private float slowdown = 100.0F;
    private float spinDelay = 0.0F;
    private boolean firstFrame = true;
    /**
     * Starts as game.enabled and is cleared by a video-paid spin or by DoubleRewardCallback; while
     * it is still true, the back button also shows an interstitial.
     */
    boolean freeSpin;

    public LuckySpinScreen(StateManager engine) {
        super(engine);
        freeSpin = game.enabled;
        stage = new Stage(new StretchViewport(RunnerGame.screenWidth, 853.0F));
        // The stage must be the input processor for its buttons to receive touches;
        // showResultWindow sets it again after adding its window.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);

        // Replaces the game's reward callback so that video dismiss and grant events drive
        // videoAdReady.
        game.rewardCallback = new VideoAdCallback();
        game.logEvent("runnerball2", "show_lucky_spin", "show_lucky_spin");
    }

    /**
     * Example: a final rotation of -7400 gives 7400 mod 360 = 200, and 200 / 45 = 4.44, so slot 4
     * with value 3, and addCoins(3) adds three lives. Slot 0 holds 0 and leads to addNoReward and
     * the skin offer.
     */
    private void awardReward() {
        RunnerGame.playSoundByNameVolume("checkpoint", 0.5F);
        float angle = wheelImage.getRotation();
        int[] coins = {0, 200, 100, 1, 3, 1000, 1, 300};
        // The rotation is taken modulo 360 first, so every angle maps to one of the eight sectors
        // (libGDX 1.11.0's rotateBy already keeps it within one turn).
        int slot = (int) (Math.abs(angle) % 360.0F / 45.0F);
        // The range check keeps the array index valid; an out-of-range slot pays the last sector.
        if ((slot < 0) || (slot >= 8)) {
            addCoins(coins[7]);
        } else if (coins[slot] > 0) {
            addCoins(coins[slot]);
        } else {
            addNoReward();
        }
    }

    /**
     * Returns false after asking the app to exit when the background texture is missing, which
     * onLoad uses to stop building.
     */
    private boolean buildBackground() {
        // The crop height scales with screenScale, e.g. 1.2 gives 853, the virtual height the
        // region is then stretched to.
        int height = (int) (1024.0F / RunnerGame.screenScale);
        Texture levelBack = loadTexture("levelsback");
        if (levelBack == null) {
            Gdx.app.exit();
            return false;
        }
        Actor back = new Image(new TextureRegion(levelBack, 0, 0, levelBack.getWidth(), height));
        back.setSize(RunnerGame.screenWidth, 853.0F);
        stage.addActor(back);
        return true;
    }

    /**
     * The wheel and pointer are placed from the frame's center and the button from its right edge,
     * with the icon and label following the button. Moving the frame therefore moves them all. The
     * frame and pointer are turned -90 degrees, while the wheel keeps its own rotation for
     * spinning.
     */
    private void buildWheel() {
        Actor frame = new Image(new TextureRegion(game.getTexture("luckyspin"), 0, 0, 523, 601));
        frame.setSize(705.00446F, 810.35F);
        frame.setOrigin(Align.center);
        frame.setRotation(-90.0F);
        frame.setPosition(RunnerGame.halfScreenWidth - 162.06999F,
                RunnerGame.halfScreenHeight + 32.413998F, Align.center);
        stage.addActor(frame);

        wheelImage = new Image(new TextureRegion(game.getTexture("luckyspin"), 523, 0, 442, 441));
        wheelImage.setSize(634.50397F, 634.50397F);
        // A centered origin makes rotateBy turn the wheel about its middle rather than its corner.
        wheelImage.setOrigin(Align.center);
        wheelImage.setPosition(frame.getX(Align.center) - 55.914146F, frame.getY(Align.center), Align.center);
        stage.addActor(wheelImage);

        Actor pointer = new Image(new TextureRegion(game.getTexture("luckyspin"), 904, 442, 120, 159));
        pointer.setSize(142.7634F, 190.3512F);
        pointer.setOrigin(Align.center);
        pointer.setRotation(-90.0F);
        pointer.setPosition(frame.getX(Align.center) + 267.4155F, frame.getY(Align.center) + 8.103499F, Align.center);
        stage.addActor(pointer);

        Actor spinButton = new Image(game.getTexture("panelButton"));
        spinButton.setSize(323.7988F, 110.89F);
        // The button sits relative to the frame's right edge.
        spinButton.setPosition(frame.getX(Align.right) + 324.13998F, frame.getY(Align.center), Align.center);
        spinButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Presses during a spin or while the result window is open are ignored.
                if (!spinning) {
                    onSpinClicked();
                }
            }
        });
        spinButton.setOrigin(Align.center);
        spinButton.setScale(0.97F);

        // Actions.sequence returns a SequenceAction, so the two scales run one after another: up
        // by 5% over half a second and back, repeated forever.
        ParallelAction action = Actions.sequence();
        action.addAction(Actions.scaleBy(0.05F, 0.05F, 0.5F));
        action.addAction(Actions.scaleBy(-0.05F, -0.05F, 0.5F));

        spinButton.addAction(Actions.forever(action));
        stage.addActor(spinButton);

        videoIcon = new Image(new TextureRegion(game.getTexture("shopWindow"), 371, 497, 100, 84));
        videoIcon.setSize(59.8806F, 49.900497F);
        videoIcon.setPosition(spinButton.getX(Align.left) + spinButton.getWidth() * 0.16F,
                spinButton.getY(Align.center) + spinButton.getHeight() * 0.06F, Align.left);
        // Untouchable overlays let taps on the icon and label fall through to the button beneath.
        videoIcon.setTouchable(Touchable.disabled);
        stage.addActor(videoIcon);

        String spinText = game.getFirstString("spinStr");

        this.spinLabel = new FadingLabel(RunnerGame.arialBlackFont, spinText);
        // With a free spin pending, the video icon is hidden and the label centred; otherwise the
        // icon is shown and the label sits to its right. onSpinClicked switches to the second
        // layout once the free spin is used.
        if (game.showingAd) {
            videoIcon.setVisible(false);
            spinLabel.setPosition(spinButton.getX(Align.center), spinButton.getY(Align.center) + spinButton.getHeight() * 0.06F, Align.center);
            spinLabel.setScale(0.7F);
        } else {
            spinLabel.setPosition(videoIcon.getX(Align.right) + 10.0F,
                    videoIcon.getY(Align.center), Align.left);
            spinLabel.setScale(0.6F);
        }
        spinLabel.setTouchable(Touchable.disabled);
        stage.addActor(spinLabel);
    }

    private void onSpinClicked() {
        // onLevelStart runs before the branch choice, on every press that reaches here.
        game.onLevelStart();
        // Clearing showingAd uses up the free spin, so the next press goes through the video
        // branch.
        if (game.showingAd) {
            game.showingAd = false;
            videoIcon.setVisible(true);
            spinLabel.setScale(0.6F);
            spinLabel.setPosition(videoIcon.getX(Align.right) + 10.0F,
                    videoIcon.getY(Align.center), Align.left);
            Random rn = new Random();

            RunnerGame.playSoundByNameVolume("spin", 0.5F);
            // speed is the current angular speed, between 1000 and 1199.
            this.speed = (this.baseSpeed + rn.nextInt(200));
            // spinDelay gives 0 to 1 second at full speed before braking starts; slowdown is 95 to
            // 99 and slowdownDecay 3 to 3.5 per second.
            this.spinDelay = rn.nextFloat();
            this.slowdown = (this.baseSlowdown + rn.nextInt(5));
            this.slowdownDecay = (3.0F + rn.nextFloat() / 2.0F);
            game.logEvent("runnerball2", "lucky_spin_free", "lucky_spin_free");
            this.spinning = true;
        } else if (videoAdReady) {
            game.setRewardListener(new PlatformBridge.RewardCallback() {
                @Override
                public void grantReward(String type, int amount) {
                    Random rn = new Random();

                    RunnerGame.playSoundByNameVolume("spin", 0.5F);
                    speed = (baseSpeed + rn.nextInt(200));
                    spinDelay = rn.nextFloat();
                    slowdown = (baseSlowdown + rn.nextInt(5));
                    slowdownDecay = (3.0F + rn.nextFloat() / 2.0F);
                    game.logEvent("runnerball2", "lucky_spin", "lucky_spin");
                    spinning = true;
                    freeSpin = false;
                }
            });
        } else {
            game.showToast(game.getFirstString("noVideoStr"));
        }
    }

    /**
     * Returns 0 when no index from 1 to 11 has a positive starsPerMask entry, that index when
     * exactly one has, or a random one among them. Index 0 is never a candidate, so 0 can stand
     * for no skin to offer.
     */
    int pickSkinIndex() {
        Array<Integer> locked = new Array<>();
        for (int i = 1; i < 12; i++) {
            if (game.starsPerMask[i] > 0) {
                locked.add(i);
            }
        }
        if (locked.size == 0) {
            return 0;
        }
        if (locked.size == 1) {
            return locked.get(0);
        }
        Random rn = new Random();
        int ind = rn.nextInt(locked.size);
        return locked.get(ind);
    }

    /**
     * Values above 90 are gold and the rest are lives, e.g. 300 adds 300 gold and 3 adds three
     * lives. The new total is saved and shown before the result window opens.
     */
    void addCoins(int coins) {
        if (coins > 90) {
            game.gold += coins;
            game.saveGold();
            this.goldLabel.setText("" + game.gold);
        } else {
            game.numLives += coins;
            game.saveLives();
            this.livesLabel.setText("" + game.numLives);
        }
        showResultWindow(coins);
    }

    void addNoReward() {
        showResultWindow(0);
    }

    /**
     * Builds the result window as one Group so that a single remove() closes it. Its content
     * depends on amount: 1 to 99 shows a lives icon, 100 up a gold icon, and 0 either a skin ball
     * or a no-skins text when pickSkinIndex returns 0.
     */
    void showResultWindow(final int amount) {
        final Group liveWindow = new Group();

        Actor liveBack = new Image(new TextureRegion(game.getTexture("take2liveWindow"), 0, 0, 332, 234));
        liveBack.setSize(605.63F, 426.5F);
        liveBack.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + 21.325F, Align.center);
        liveWindow.addActor(liveBack);

        // Picked on every call, but it only changes the window when amount is 0; it is also passed
        // on to LiveWindowClickAction.
        final int skinIndex = pickSkinIndex();
        Actor titleActor;
        if ((amount > 0) && (amount < 100)) {
            titleActor = new Image(new TextureRegion(game.getTexture("take2liveWindow"), 348, 167, 100, 89));
            titleActor.setSize(144.75153F, 129.24243F);
            titleActor.setPosition(liveBack.getX(Align.center), liveBack.getY(Align.center) + 34.12F, Align.center);
            liveWindow.addActor(titleActor);

            FadingLabel countLabel = new FadingLabel(RunnerGame.arialBlackFont, amount + "");
            countLabel.setScale(1.1F);
            countLabel.setPosition(titleActor.getX(Align.right), titleActor.getY(Align.bottom), Align.bottomRight);
            countLabel.setTouchable(Touchable.disabled);
            liveWindow.addActor(countLabel);
        } else if (amount > 0) {
            titleActor = new Image(new TextureRegion(RunnerGame.assetManager.getTexture("goldpurchase"), 256, 0, 128, 128));
            titleActor.setSize(213.25F, 213.25F);
            titleActor.setOrigin(Align.center);
            titleActor.setPosition(liveBack.getX(Align.center) - 20.0F,
                    liveBack.getY(Align.center) + 34.12F, Align.center);
            liveWindow.addActor(titleActor);

            FadingLabel countLabel = new FadingLabel(RunnerGame.arialBlackFont, amount + "");
            countLabel.setScale(0.9F);
            countLabel.setPosition(titleActor.getX(Align.right) + 20.0F,
                    titleActor.getY(Align.bottom) + 20.0F, Align.bottomRight);
            countLabel.setTouchable(Touchable.disabled);
            liveWindow.addActor(countLabel);
        } else if (skinIndex == 0) {
            titleActor = new FadingLabel(RunnerGame.arialBlackFont, "no aviable skins");

            titleActor.setScale(0.9F);
            titleActor.setPosition(liveBack.getX(Align.center),
                    liveBack.getY(Align.center) + 12.795F, Align.center);
            titleActor.setTouchable(Touchable.disabled);
            liveWindow.addActor(titleActor);
        } else {
            // A ball shown earlier under ballTake is freed, or the cached old skin would show.
            RunnerGame.assetManager.disposeDeferredTexture("ballTake");
            // The skin's file is loaded under the key ballTake, e.g. skinIndex 4 gives
            // balls/ball_4.png, and the Bubble is given game.getTexture of that key.
            RunnerGame.assetManager.getOrLoadTexture("balls/ball_" + skinIndex + ".png", "ballTake");
            float ballSize = liveBack.getHeight() * 0.49F;

            Vector2 center = new Vector2(liveBack.getX(Align.center), liveBack.getY(Align.center) + 12.795F);
            Bubble skinBall = new Bubble(game, center, ballSize, game.getTexture("ballTake"), skinIndex, 0, null);
            skinBall.pop(null);
            liveWindow.addActor(skinBall);
        }

        Actor closeActor = new Image(new TextureRegion(game.getTexture("take2liveWindow"), 413, 56, 91, 97));
        closeActor.setSize(121.126F, 121.126F);
        closeActor.setOrigin(Align.center);
        closeActor.setPosition(liveBack.getX(Align.right) * 0.996F, liveBack.getY(Align.top) * 0.995F, Align.right);
        // Closing gives no extra reward; it removes the window and clears spinning so the spin
        // button responds again.
        closeActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                liveWindow.remove();
                spinning = false;
                RunnerGame.playSoundByNameVolume("changescreen", 0.5F);
            }
        });
        liveWindow.addActor(closeActor);

        // The claim button appears for any prize, or when a skin is available; a no-reward window
        // with no skin only offers closing.
        if ((amount > 0) || (skinIndex > 0)) {
            Actor claimActor = new Image(new TextureRegion(game.getTexture("take2liveWindow"), 334, 0, 178, 53));
            claimActor.setSize(286.608F, 85.3F);
            claimActor.setPosition(liveBack.getX(Align.center), liveBack.getY(Align.bottom) + liveBack.getHeight() * 0.18F, Align.center);
            // LiveWindowClickAction asks for a video, and through DoubleRewardCallback doubles the
            // prize or grants the skin.
            claimActor.addListener(new LiveWindowClickAction(this, amount, skinIndex, liveWindow));
            liveWindow.addActor(claimActor);

            Actor claimShade = new Image(new TextureRegion(game.getTexture("take2liveWindow"), 334, 56, 66, 46));
            claimShade.setSize(55.445F, 42.65F);
            claimShade.setPosition(claimActor.getX(Align.left) + claimActor.getWidth() * 0.05F, claimActor.getY(Align.center) + claimActor.getHeight() * 0.03F, Align.left);
            claimShade.setTouchable(Touchable.disabled);
            liveWindow.addActor(claimShade);

            String claimStr;
            float claimSize;
            // The label shows the extra amount DoubleRewardCallback would add, e.g. amount 3 shows
            // +6; amount 0 shows the claim string instead.
            if (amount == 0) {
                claimStr = game.getFirstString("claimStr");
                claimSize = 0.6F;
            } else {
                if (amount < 100) {
                    claimStr = "+" + amount * 2;
                } else {
                    claimStr = "+" + amount * 2;
                }
                claimSize = 0.7F;
            }
            FadingLabel claimLabel = new FadingLabel(RunnerGame.arialBlackFont, claimStr);
            claimLabel.setScale(claimSize);
            claimLabel.setPosition(claimActor.getX(Align.center) + 15.0F,
                    claimActor.getY(Align.center) + claimActor.getHeight() * 0.05F, Align.center);
            claimLabel.setTouchable(Touchable.disabled);
            liveWindow.addActor(claimLabel);
        }

        String realBannerStr;
        // The banner text follows the same thresholds as DoubleRewardCallback: 0 for the skin,
        // under 100 for lives, otherwise coins.
        if (amount == 0) {
            realBannerStr = game.getFirstString("oneSkinStr");
        } else if (amount < 100) {
            realBannerStr = game.getFirstString("livesStr");
        } else {
            realBannerStr = game.getFirstString("coinStr");
        }

        FadingLabel titleLabel = new FadingLabel(RunnerGame.arialBlackFont, realBannerStr);

        titleLabel.setScale(0.7F);
        titleLabel.setPosition(liveBack.getX(Align.center), liveBack.getY(Align.top) - 46.915F, Align.center);
        liveWindow.addActor(titleLabel);

        stage.addActor(liveWindow);
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void dispose() {
        // Only the stage is disposed; the textures come from the game and the asset manager and
        // are not freed here.
        stage.dispose();
    }


    @Override
    public void onLoad()
    {
        // If the background texture is missing, nothing else is built.
        if (!buildBackground())
        {
            Gdx.app.exit();
            game.showBannerBottom();
            return;
        }
        // The stage draws actors in the order they were added, so this fade layer sits over the
        // background and under everything added later.
        Actor fadeBack = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        fadeBack.setSize(RunnerGame.screenWidth, 853.0F);
        stage.addActor(fadeBack);

        TextureRegion levelTexture = new TextureRegion(game.getTexture("levelsButtons"), 256, 0, 128, 128);
        Actor backButton = new Image(levelTexture);
        backButton.setSize(94.77778F, 94.77778F);
        backButton.setPosition(backButton.getWidth() * 0.7F,
                853.0F - backButton.getHeight() * 0.7F, Align.center);
        backButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Back pops this screen and, while freeSpin is still true, also shows the full
                // interstitial.
                engine.pop();
                if (freeSpin) {
                    game.showInterstitial("full");
                }
            }
        });
        stage.addActor(backButton);

        Actor goldIcon = new Image(RunnerGame.assetManager.getTexture("goldicon"));
        goldIcon.setSize(50.0F, 50.0F);
        // The gold and lives counters sit at y 818, near the top of the 853-high view; each label
        // is placed 5 units right of its icon's right edge and vertically centred on it.
        goldIcon.setPosition(RunnerGame.halfScreenWidth / 0.9F, 818.0F, Align.center);
        stage.addActor(goldIcon);

        this.goldLabel = new FadingLabel(RunnerGame.arialBlackFont, game.gold + "");
        this.goldLabel.setScale(0.7F);
        this.goldLabel.setPosition(goldIcon.getX() + goldIcon.getWidth() + 5.0F, goldIcon.getY() + goldIcon.getHeight() / 2.0F, Align.left);
        this.goldLabel.setColor(1.0F, 1.0F, 1.0F, 0.9F);
        stage.addActor(this.goldLabel);

        Actor lifeActor = new Image(new TextureRegion(RunnerGame.assetManager.getTexture("guibuttons"), 641, 1, 127, 127));
        lifeActor.setSize(50.0F, 50.0F);
        lifeActor.setPosition(RunnerGame.halfScreenWidth / 2.0F, 818.0F, Align.center);
        stage.addActor(lifeActor);

        this.livesLabel = new FadingLabel(RunnerGame.arialBlackFont, game.numLives + "");
        this.livesLabel.setScale(0.7F);
        this.livesLabel.setPosition(lifeActor.getX() + lifeActor.getWidth() + 5.0F, lifeActor.getY() + lifeActor.getHeight() / 2.0F, Align.left);
        this.livesLabel.setColor(1.0F, 1.0F, 1.0F, 0.9F);
        stage.addActor(this.livesLabel);

        buildWheel();

        game.showBannerBottom();
    }




    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * onRewardDismissed sets videoAdReady, and grantReward clears it and calls onLevelStart, which
     * keeps onSpinClicked's video branch in step with the video state.
     */
    private final class VideoAdCallback
            extends PlatformBridge.RewardCallback {
        private VideoAdCallback() {
        }

        @Override
        public void grantReward(String type, int amount) {
            videoAdReady = false;
            game.onLevelStart();
        }

        @Override
        public void onRewardDismissed() {
            videoAdReady = true;
        }
    }

    @Override
    public void draw() {
        stage.draw();
    }


    @Override
    public void update(float delta) {
        // The first call after construction returns without acting, so the wheel and the button
        // pulse start on the second frame.
        if (firstFrame) {
            firstFrame = false;
        } else {
            if (spinning) {
                // Trace with speed 1100, slowdown 97 and slowdownDecay 3.2: after the delay, the
                // speed lost by time t is 97t - 1.6t², which reaches 1100 at about 15 seconds.
                // That is before slowdown falls to its floor at about 29 seconds.
                if (speed > 0.0F) {
                    // The wheel rotates negatively, so getRotation() is negative and awardReward
                    // takes Math.abs.
                    wheelImage.rotateBy(-speed * delta);
                    if (spinDelay <= 0.0F) {
                        // Speed falls linearly by slowdown, which itself shrinks to a
                        // minimum of 5.
                        speed -= slowdown * delta;
                        slowdown -= slowdownDecay * delta;
                        if (slowdown < 5.0F) {
                            slowdown = 5.0F;
                        }
                        if (speed <= 0.0F) {
                            // Runs once, because speed stays at 0 or below until the next
                            // spin.
                            awardReward();
                        }
                    } else {
                        // Until the delay runs out, the wheel turns at its full starting speed.
                        spinDelay -= delta;
                    }
                }
            }
            // Actions such as the button pulse are advanced here on every frame after the first.
            this.stage.act(delta);
        }
    }
}
