package app.game.level;

import app.gameover.FadingLabel;

import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;

import game.actor.Bubble;
import game.core.StateManager;

import java.util.Random;

public class LuckySpinScreen extends GameScreen {
    private a0.h_2 stage;
    boolean videoAdReady;
    c0.b spinButtonActor;
    FadingLabel spinLabel;
    FadingLabel goldLabel;
    FadingLabel coinLabel;
    boolean spinning = false;
    private c0.b wheelImage;
    /**
     * Base angular speed; each spin adds 0 to 199 to it.
     */
    private float spinSpeed = 1000.0F;
    private float spinAngle = 0.0F;
    /**
     * Base of the per-frame slowdown; each spin adds 0 to 4 to it.
     */
    private float spinBaseAngle = 95.0F;
    private float spinDecay = 5.0F;
    private float spinTargetSpeed = 100.0F;
    private float spinDelay = 0.0F;
    private boolean firstFrame = true;
    boolean freeSpin;

    public LuckySpinScreen(StateManager engine) {
        super(engine);
        freeSpin = game.enabled;
        stage = new a0.h_2(new g0.b(RunnerGame.screenWidth, 853.0F));
        d.h_2.d.d(stage);
        d.h_2.d.c(true);

        // Registers the reward callback that tracks whether a rewarded video is ready.
        game.currentLevel = new VideoAdCallback();
        game.logEvent("runnerball2", "show_lucky_spin", "show_lucky_spin");
    }

    private void awardCheckpointReward() {
        RunnerGame.playSoundByNameVolume("checkpoint", 0.5F);
        float angle = wheelImage.C();
        // Eight 45-degree sectors. Values above 90 are gold, values 1 to 90 are lives, and 0 means
        // a skin reward.
        int[] coins = {0, 200, 100, 1, 3, 1000, 1, 300};
        // The rotation is not taken modulo 360, so an angle of 360 or more gives slot 8 or higher
        // and falls back to the last sector.
        int slot = (int) (Math.abs(angle) / 45.0F);
        if ((slot < 0) || (slot >= 8)) {
            // This fallback pays coins[7], which is 300.
            addCoins(coins[7]);
        } else if (coins[slot] > 0) {
            addCoins(coins[slot]);
        } else {
            addNoReward();
        }
    }

    private boolean buildBackground() {
        // The crop height grows as the screen scale drops, e.g. a scale of 2.0 gives 512 texels.
        int height = (int) (1024.0F / RunnerGame.screenScale);
        l.m_2 levelBack = loadTexture("levelsback");
        if (levelBack == null) {
            d.h_2.a.e();
            return false;
        }
        a0.b back = new c0.b(new m.i_2(levelBack, 0, 0, levelBack.M(), height));
        back.l0(RunnerGame.screenWidth, 853.0F);
        stage.H(back);
        return true;
    }

    private void buildWheel() {
        a0.b frame = new c0.b(new m.i_2(game.getTexture("luckyspin"), 0, 0, 523, 601));
        frame.l0(705.00446F, 810.35F);
        frame.e0(1);
        frame.i0(-90.0F);
        frame.h0(RunnerGame.halfScreenWidth - 162.06999F,
                RunnerGame.halfScreenHeight + 32.413998F, 1);
        stage.H(frame);

        wheelImage = new c0.b(new m.i_2(game.getTexture("luckyspin"), 523, 0, 442, 441));
        wheelImage.l0(634.50397F, 634.50397F);
        wheelImage.e0(1);
        wheelImage.h0(frame.J(1) - 55.914146F, frame.L(1), 1);
        stage.H(wheelImage);

        a0.b pointer = new c0.b(new m.i_2(game.getTexture("luckyspin"), 904, 442, 120, 159));
        pointer.l0(142.7634F, 190.3512F);
        pointer.e0(1);
        pointer.i0(-90.0F);
        pointer.h0(frame.J(1) + 267.4155F, frame.L(1) + 8.103499F, 1);
        stage.H(pointer);

        a0.b spinButton = new c0.b(game.getTexture("panelButton"));
        spinButton.l0(323.7988F, 110.89F);
        // Alignment 16 is used on the frame, so the button sits relative to the frame's right
        // edge.
        spinButton.h0(frame.J(16) + 324.13998F, frame.L(1), 1);
        spinButton.j(new d0.b(){
            @Override
            public void l(a0.f_2 event, float x, float y) {
                if (!spinning) {
                    onSpinClicked();
                }
            }
        });
        spinButton.e0(1);
        // The slight starting scale combined with the repeating grow/shrink sequence gives a
        // pulsing button.
        spinButton.j0(0.97F);

        b0.g_2 action = b0.a_2.q();
        action.h(b0.a_2.m(0.05F, 0.05F, 0.5F));
        action.h(b0.a_2.m(-0.05F, -0.05F, 0.5F));

        spinButton.i(b0.a_2.d(action));
        stage.H(spinButton);

        spinButtonActor = new c0.b(new m.i_2(game.getTexture("shopWindow"), 371, 497, 100, 84));
        spinButtonActor.l0(59.8806F, 49.900497F);
        spinButtonActor.h0(spinButton.J(8) + spinButton.H() * 0.16F,
                spinButton.L(1) + spinButton.w() * 0.06F, 8);
        spinButtonActor.n0(a0.i_2.disabled);
        stage.H(spinButtonActor);

        String font = game.getFirstString("spinStr");

        this.spinLabel = new FadingLabel(RunnerGame.arialBlackFont, font);
        // While the ad flag is set, the cost icon is hidden and the label is centred on the
        // button.
        if (game.showingAd) {
            spinButtonActor.o0(false);
            spinLabel.h0(spinButton.J(1), spinButton.L(1) + spinButton.w() * 0.06F, 1);
            spinLabel.j0(0.7F);
        } else {
            spinLabel.h0(spinButtonActor.J(16) + 10.0F,
                    spinButtonActor.L(1), 8);
            spinLabel.j0(0.6F);
        }
        spinLabel.n0(a0.i_2.disabled);
        stage.H(spinLabel);
    }

    private void onSpinClicked() {
        game.onLevelStart();
        // The free spin is consumed here: the flag is cleared and the layout switches to the
        // icon-and-label form.
        if (game.showingAd) {
            game.showingAd = false;
            spinButtonActor.o0(true);
            spinLabel.j0(0.6F);
            spinLabel.h0(spinButtonActor.J(16) + 10.0F,
                    spinButtonActor.L(1), 8);
            Random rn = new Random();

            RunnerGame.playSoundByNameVolume("spin", 0.5F);
            // spinAngle is used as the current angular speed, between 1000 and 1199.
            this.spinAngle = (this.spinSpeed + rn.nextInt(200));
            // Up to one second of full-speed spinning before the slowdown starts.
            this.spinDelay = rn.nextFloat();
            this.spinTargetSpeed = (this.spinBaseAngle + rn.nextInt(5));
            // The slowdown rate lies in the range 3.0 to 3.5 per second.
            this.spinDecay = (3.0F + rn.nextFloat() / 2.0F);
            game.logEvent("runnerball2", "lucky_spin_free", "lucky_spin_free");
            this.spinning = true;
        } else if (videoAdReady) {
            // Without a free spin, the wheel starts only when the video reward callback fires.
            game.setLevelData(new PlatformBridge.RewardCallback() {
                @Override
                public void grantReward(String type, int amount) {
                    Random rn = new Random();

                    RunnerGame.playSoundByNameVolume("spin", 0.5F);
                    spinAngle = (spinSpeed + rn.nextInt(200));
                    spinDelay = rn.nextFloat();
                    spinTargetSpeed = (spinBaseAngle + rn.nextInt(5));
                    spinDecay = (3.0F + rn.nextFloat() / 2.0F);
                    game.logEvent("runnerball2", "lucky_spin", "lucky_spin");
                    spinning = true;
                    freeSpin = false;
                }
            });
        } else {
            game.trackEvent(game.getFirstString("noVideoStr"));
        }
    }

    int pickSkinIndex() {
        e0.a_2<Integer> locked = new e0.a_2<>();
        // Indexes 1 to 11 are checked; an index is a candidate when starsPerMask is positive, and
        // index 0 is never picked.
        for (int i = 1; i < 12; i++) {
            if (game.starsPerMask[i] > 0) {
                locked.a(i);
            }
        }
        // A return of 0 means no skin is available.
        if (locked.c == 0) {
            return 0;
        }
        if (locked.c == 1) {
            return locked.get(0);
        }
        Random rn = new Random();
        int ind = rn.nextInt(locked.c);
        return locked.get(ind);
    }

    void addCoins(int coins) {
        // The same threshold of 90 as the wheel table splits gold from lives.
        if (coins > 90) {
            game.gold += coins;
            game.saveGold();
            this.goldLabel.setText("" + game.gold);
        } else {
            game.numLives += coins;
            game.saveLives();
            this.coinLabel.setText("" + game.numLives);
        }
        showResultWindow(coins);
    }

    void addNoReward() {
        showResultWindow(0);
    }

    void showResultWindow(final int addCoins) {
        final a0.e_2 liveWindow = new a0.e_2();

        a0.b liveBack = new c0.b(new m.i_2(game.getTexture("take2liveWindow"), 0, 0, 332, 234));
        liveBack.l0(605.63F, 426.5F);
        liveBack.h0(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + 21.325F, 1);
        liveWindow.s0(liveBack);

        // The skin is picked even for coin rewards, and it is then offered for claim below.
        final int skinIndex = pickSkinIndex();
        a0.b titleActor;
        // Amounts from 1 to 99 use the lives art; 100 and more use the gold art.
        if ((addCoins > 0) && (addCoins < 100)) {
            titleActor = new c0.b(new m.i_2(game.getTexture("take2liveWindow"), 348, 167, 100, 89));
            titleActor.l0(144.75153F, 129.24243F);
            titleActor.h0(liveBack.J(1), liveBack.L(1) + 34.12F, 1);
            liveWindow.s0(titleActor);

            FadingLabel countLabel = new FadingLabel(RunnerGame.arialBlackFont, addCoins + "");
            countLabel.j0(1.1F);
            countLabel.h0(titleActor.J(16), titleActor.L(4), 20);
            countLabel.n0(a0.i_2.disabled);
            liveWindow.s0(countLabel);
        } else if (addCoins > 0) {
            titleActor = new c0.b(new m.i_2(RunnerGame.assetManager.m("goldpurchase"), 256, 0, 128, 128));
            titleActor.l0(213.25F, 213.25F);
            titleActor.e0(1);
            titleActor.h0(liveBack.J(1) - 20.0F,
                    liveBack.L(1) + 34.12F, 1);
            liveWindow.s0(titleActor);

            FadingLabel countLabel = new FadingLabel(RunnerGame.arialBlackFont, addCoins + "");
            countLabel.j0(0.9F);
            countLabel.h0(titleActor.J(16) + 20.0F,
                    titleActor.L(4) + 20.0F, 20);
            countLabel.n0(a0.i_2.disabled);
            liveWindow.s0(countLabel);
        } else if (skinIndex == 0) {
            titleActor = new FadingLabel(RunnerGame.arialBlackFont, "no aviable skins");

            titleActor.j0(0.9F);
            titleActor.h0(liveBack.J(1),
                    liveBack.L(1) + 12.795F, 1);
            titleActor.n0(a0.i_2.disabled);
            liveWindow.s0(titleActor);
        } else {
            // Loads the chosen ball texture under the key ballTake, which is looked up on the next
            // line.
            RunnerGame.assetManager.s("balls/ball_" + skinIndex + ".png", "ballTake");
            float ballSize = liveBack.w() * 0.49F;

            t.m_2 center = new t.m_2(liveBack.J(1), liveBack.L(1) + 12.795F);
            Bubble skinBall = new Bubble(game, center, ballSize, game.getTexture("ballTake"), skinIndex, 0, null);
            skinBall.O0(null);
            liveWindow.s0(skinBall);
        }

        a0.b closeActor = new c0.b(new m.i_2(game.getTexture("take2liveWindow"), 413, 56, 91, 97));
        closeActor.l0(121.126F, 121.126F);
        closeActor.e0(1);
        closeActor.h0(liveBack.J(16) * 0.996F, liveBack.L(2) * 0.995F, 16);
        closeActor.j(new d0.b() {
            @Override
            public void l(a0.f_2 event, float x, float y) {
                liveWindow.T();
                spinning = false;
                RunnerGame.playSoundByNameVolume("changescreen", 0.5F);
            }
        });
        liveWindow.s0(closeActor);

        // The claim button appears for a coin reward or when a skin exists; with 0 coins and no
        // skin only close is offered.
        if ((addCoins > 0) || (skinIndex > 0)) {
            a0.b claimActor = new c0.b(new m.i_2(game.getTexture("take2liveWindow"), 334, 0, 178, 53));
            claimActor.l0(286.608F, 85.3F);
            claimActor.h0(liveBack.J(1), liveBack.L(4) + liveBack.w() * 0.18F, 1);
            claimActor.j(new LiveWindowClickAction(this, addCoins, skinIndex, liveWindow));
            liveWindow.s0(claimActor);

            a0.b claimShade = new c0.b(new m.i_2(game.getTexture("take2liveWindow"), 334, 56, 66, 46));
            claimShade.l0(55.445F, 42.65F);
            claimShade.h0(claimActor.J(8) + claimActor.H() * 0.05F, claimActor.L(1) + claimActor.w() * 0.03F, 8);
            claimShade.n0(a0.i_2.disabled);
            liveWindow.s0(claimShade);

            String claimStr;
            float claimSize;
            if (addCoins == 0) {
                claimStr = game.getFirstString("claimStr");
                claimSize = 0.6F;
            } else {
                if (addCoins < 100) {
                    // Both branches show double the amount, matching DoubleRewardCallback.
                    claimStr = "+" + addCoins * 2;
                } else {
                    claimStr = "+" + addCoins * 2;
                }
                claimSize = 0.7F;
            }
            FadingLabel claimLabel = new FadingLabel(RunnerGame.arialBlackFont, claimStr);
            claimLabel.j0(claimSize);
            claimLabel.h0(claimActor.J(1) + 15.0F,
                    claimActor.L(1) + claimActor.w() * 0.05F, 1);
            claimLabel.n0(a0.i_2.disabled);
            liveWindow.s0(claimLabel);
        }

        String realBannerStr;
        // Banner choice uses the same split: 0 is a skin, below 100 is lives, otherwise coins.
        if (addCoins == 0) {
            realBannerStr = game.getFirstString("oneSkinStr");
        } else if (addCoins < 100) {
            realBannerStr = game.getFirstString("livesStr");
        } else {
            realBannerStr = game.getFirstString("coinStr");
        }

        FadingLabel titleLabel = new FadingLabel(RunnerGame.arialBlackFont, realBannerStr);

        titleLabel.j0(0.7F);
        titleLabel.h0(liveBack.J(1), liveBack.L(2) - 46.915F, 1);
        liveWindow.s0(titleLabel);

        stage.H(liveWindow);
        // Input is set to the stage again after the window is added.
        d.h_2.d.d(stage);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }


    @Override
    public void onLoad()
    {
        if (!buildBackground())
        {
            d.h_2.a.e();
            game.disableAds();
            return;
        }
        a0.b fadeBack = new c0.b(RunnerGame.assetManager.m("fadeback"));
        fadeBack.l0(RunnerGame.screenWidth, 853.0F);
        stage.H(fadeBack);

        m.i_2 levelTexture = new m.i_2(game.getTexture("levelsButtons"), 256, 0, 128, 128);
        a0.b backButton = new c0.b(levelTexture);
        backButton.l0(94.77778F, 94.77778F);
        backButton.h0(backButton.H() * 0.7F,
                853.0F - backButton.w() * 0.7F, 1);
        backButton.j(new d0.b()
        {
            @Override
            public void l(a0.f_2 event, float x, float y) {
                // Closing the screen shows an interstitial only while the free spin is still
                // unused.
                engine.pop();
                if (freeSpin) {
                    game.showInterstitial("full");
                }
            }
        });
        stage.H(backButton);

        a0.b goldIcon = new c0.b(RunnerGame.assetManager.m("goldicon"));
        goldIcon.l0(50.0F, 50.0F);
        // Dividing by 0.9 puts the gold icon slightly right of centre.
        goldIcon.h0(RunnerGame.halfScreenWidth / 0.9F, 818.0F, 1);
        stage.H(goldIcon);

        this.goldLabel = new FadingLabel(RunnerGame.arialBlackFont, game.gold + "");
        this.goldLabel.j0(0.7F);
        this.goldLabel.h0(goldIcon.I() + goldIcon.H() + 5.0F, goldIcon.K() + goldIcon.w() / 2.0F, 8);
        this.goldLabel.Z(1.0F, 1.0F, 1.0F, 0.9F);
        stage.H(this.goldLabel);

        a0.b lifeActor = new c0.b(new m.i_2(RunnerGame.assetManager.m("guibuttons"), 641, 1, 127, 127));
        lifeActor.l0(50.0F, 50.0F);
        lifeActor.h0(RunnerGame.halfScreenWidth / 2.0F, 818.0F, 1);
        stage.H(lifeActor);

        this.coinLabel = new FadingLabel(RunnerGame.arialBlackFont, game.numLives + "");
        this.coinLabel.j0(0.7F);
        this.coinLabel.h0(lifeActor.I() + lifeActor.H() + 5.0F, lifeActor.K() + lifeActor.w() / 2.0F, 8);
        this.coinLabel.Z(1.0F, 1.0F, 1.0F, 0.9F);
        stage.H(this.coinLabel);

        buildWheel();

        game.disableAds();
    }




    @Override
    public void onPause()
    {
        super.onPause();
    }

    private final class VideoAdCallback
            extends PlatformBridge.RewardCallback {
        private VideoAdCallback() {
        }

        @Override
        public void grantReward(String type, int amount) {
            // When a reward is granted, readiness is cleared until the ad is dismissed again.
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
        stage.Q();
    }


    @Override
    public void update(float delta) {
        // The first frame is skipped so that a large initial delta does not move the wheel.
        if (firstFrame) {
            firstFrame = false;
        } else {
            if (spinning) {
                if (spinAngle > 0.0F) {
                    // The wheel rotates negatively, so C() is negative and awardCheckpointReward
                    // takes Math.abs.
                    wheelImage.U(-spinAngle * delta);
                    if (spinDelay <= 0.0F) {
                        // Speed falls linearly by spinTargetSpeed, which itself shrinks to a
                        // minimum of 5.
                        spinAngle -= spinTargetSpeed * delta;
                        spinTargetSpeed -= spinDecay * delta;
                        if (spinTargetSpeed < 5.0F) {
                            spinTargetSpeed = 5.0F;
                        }
                        if (spinAngle <= 0.0F) {
                            // Runs once, because spinAngle stays at 0 or below until the next
                            // spin.
                            awardCheckpointReward();
                        }
                    } else {
                        spinDelay -= delta;
                    }
                }
            }
            this.stage.G(delta);
        }
    }
}
