package app.game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;

import app.gameover.FadingLabel;
import app.gameover.GameOverScreen;
import app.gameover.GameState;
import app.gameover.GoldBadge;
import app.gameover.HealthBadge;
import app.gameover.LivesDialog;
import app.gameover.NewSkinDialog;
import app.gameover.PauseDialog;
import app.level.ControllerLayer;
import app.level.LevelBuilder;
import app.level.LevelWorld;
import app.level.ParallaxBackground;
import app.level.StarProgressBar;
import game.actor.Coin;
import game.actor.DestroyEffect;
import game.actor.ExtraLifePickup;
import game.actor.GiftBox;
import game.actor.LabelledSprite;
import game.actor.MagnetPickup;
import game.actor.PhysicsSprite;
import game.actor.PlayerBall;
import game.actor.RandomBall;
import game.actor.SparkleEffect;
import game.actor.SpikeHazard;
import game.actor.StarPickup;
import game.actor.Walker;
import game.core.Input;
import game.core.ScreenRequest;
import game.core.StateManager;

/**
 * Play screen for the level stored in game.selectedLevel: the ball rolls right by itself and a
 * touch makes it jump while its foot is on something. A hazard costs a life; the finish records
 * the result. The HUD and every dialog live on one stage drawn over the world.
 */
public class LevelScreen2 extends GameScreen {

    // Speeds in m/s: rolling along the ground, a jump, a spring pad at powerMul 1, a hazard's
    // knock-back and the hop after stomping an enemy.
    static final float RUN_SPEED = 4f;
    static final float JUMP_SPEED = 6.5f;
    static final float SPRING_SPEED = 9f;
    static final float BOUNCE_SPEED = 5f;
    static final float STOMP_SPEED = 4.5f;
    // m/s² of push to the right while the ball is in the air.
    static final float AIR_ACCEL = 6f;
    // Seconds between a death or the finish and the result dialog.
    static final float RESULT_DELAY = 1.5f;

    /**
     * DYING and WON count stateTimer down and then move to RESULT. Only PAUSED stops the world.
     */
    static final int PLAYING = 0, PAUSED = 1, DYING = 2, WON = 3, RESULT = 4;

    /**
     * The HUD works in a fixed 853-unit height that is stretched to the screen, so y 833 sits 20
     * units below the top.
     */
    Stage stage = new Stage(new StretchViewport(RunnerGame.screenWidth, 853.0f));
    ControllerLayer world;
    PlayerBall ball;
    ParallaxBackground background;
    StarProgressBar progressBar;
    FadingLabel coinLabel, livesLabel;
    Group dialog;

    int level;
    int state = PLAYING;
    /**
     * This counts down from RESULT_DELAY while DYING or WON.
     */
    float stateTimer = 0;
    float playTime = 0;
    /**
     * This is the index of the last checkpoint reached; 0 is the start. respawn and checkProgress
     * read it.
     */
    int checkpoint = 0;
    // Coins and stars the map holds (counted while it is built) and those picked up so far.
    int coinCount, starCount, coinsTaken, starsTaken, enemiesKilled;
    /**
     * The mask level before the win. offerNewSkin compares the level after the win against it.
     */
    int maskLevelBefore;
    /**
     * This object is reused between attempts. stars > 0 marks a win for draw, onRetry and
     * showResult.
     */
    final GameState result = new GameState();

    final LevelBuilder.TypeListener typeListener = new LevelBuilder.TypeListener() {
        @Override
        public void onType(String type) {
            // These counts are taken while restartLevel builds the map, so restart zeroes them
            // first.
            if (type.equals("moneta")) coinCount++;
            else if (type.equals("star")) starCount++;
        }
    };

    final LevelWorld.ContactCallback contactCallback = new LevelWorld.ContactCallback() {
        @Override
        public void onContact(Body body, int index) {
            // Bodies met while dying or after the finish are only switched off by the world; a
            // body the contact lists hold twice is already off the second time.
            if (state != PLAYING || !body.isActive()) return;
            Object data = body.getUserData();
            Vector2 at = body.getPosition();
            if (data instanceof Coin) {
                ((Coin) data).visible = false;
                coinsTaken++;
                progressBar.tick();
                coinLabel.setText("" + coinsTaken);
                RunnerGame.playSoundByNameVolume("moneta", 0.3f);
            } else if (data instanceof StarPickup) {
                ((StarPickup) data).visible = false;
                starsTaken++;
                progressBar.advance();
                // Body positions are metres, and ×100 gives HUD units: 3.2 m becomes 320.
                world.addLayer(new SparkleEffect(at.x * 100, at.y * 100, 64, 64, 0), index);
                RunnerGame.playSoundByNameVolume("star", 0.3f);
            } else if (data instanceof ExtraLifePickup) {
                ExtraLifePickup life = (ExtraLifePickup) data;
                // The pickup is hidden at once, even if no video is shown afterwards.
                life.visible = false;
                // A pickup drawn with the video button pays only after a video.
                reward(life.hasButton(), () -> {
                    game.numLives++;
                    game.saveLives();
                    livesLabel.setText("x" + game.numLives);
                });
            } else if (data instanceof MagnetPickup) {
                MagnetPickup magnet = (MagnetPickup) data;
                magnet.visible = false;
                // magnetLevelsLeft > 0 makes the world pull coins and stars to the ball; it lasts
                // magnetRewardLevels won levels (the "x" number on the pickup).
                reward(magnet.hasButton(), () -> game.magnetLevelsLeft = game.magnetRewardLevels);
            } else if (data instanceof SpikeHazard) {
                SpikeHazard spike = (SpikeHazard) data;
                spike.visible = false;
                // spikeLevelsLeft > 0 keeps the ball spiked for spikeRewardLevels won levels.
                reward(spike.hasPauseButton(), () -> {
                    game.spikeLevelsLeft = game.spikeRewardLevels;
                    ball.setSpiked();
                });
            } else if (data instanceof RandomBall) {
                RandomBall mask = (RandomBall) data;
                mask.visible = false;
                // The skin is copied into a final local so the later grant reads this pickup's
                // value.
                final int skin = mask.getBallType();
                // A tried mask is kept in pendingLevel, as the shop does.
                reward(true, () -> {
                    game.pendingLevel = skin;
                    ball.changeSkin(skin);
                });
            } else if (data instanceof Walker) {
                // An enemy stomped, hit by the spiked ball or crushed. The snowman plays its own
                // death; a rabbit just vanishes in a puff.
                Walker enemy = (Walker) data;
                enemiesKilled++;
                if (!enemy.canJump()) {
                    enemy.drawable = false;
                    world.addLayer(new DestroyEffect(at.x * 100, at.y * 100, 64, 64), index);
                }
                // Only a ball above the enemy's centre hops, whatever the kill; any other contact
                // keeps the ball's speed.
                if (ball.body.getPosition().y > at.y) {
                    ball.body.setLinearVelocity(ball.body.getLinearVelocity().x, STOMP_SPEED);
                }
            } else if (data instanceof PhysicsSprite) {
                // A thrown snowball vanishes on its first hit.
                ((PhysicsSprite) data).visible = false;
            }
        }
    };

    final LevelWorld.EventListener eventListener = new LevelWorld.EventListener() {
        @Override
        public void onCheckpoint(int index) {
            // A later checkpoint replaces the earlier one.
            checkpoint = index;
        }

        @Override
        public void onBoom() {
            // The state check makes win run once even if the world reports the finish again.
            if (state == PLAYING) win();
        }
    };

    final PauseDialog.PauseListener pauseListener = new PauseDialog.PauseListener() {
        @Override
        public void resume() {
            resumePlay();
        }

        @Override
        public void restart() {
            LevelScreen2.this.restart();
        }

        @Override
        public void home() {
            goHome();
        }

        @Override
        public void skip() {
            // Play resumes first, so if no video is shown the level simply goes on instead of
            // staying paused.
            resumePlay();
            skipLevel();
        }
    };

    final GameOverScreen.ResultListener resultListener = new GameOverScreen.ResultListener() {
        @Override
        public void onHome() {
            goHome();
        }

        @Override
        public void onRetry() {
            // The dialog is closed before restart or respawn sets the state back to PLAYING.
            closeDialog();
            // After a win the level is played again from the start.
            if (result.stars > 0) restart();
            else respawn();
        }

        @Override
        public void onRescue() {
            // A video gives back the life just lost and continues from the checkpoint.
            reward(true, () -> {
                game.numLives++;
                game.saveLives();
                livesLabel.setText("x" + game.numLives);
                // The dialog closes only inside the grant; without a video it stays on screen.
                closeDialog();
                respawn();
            });
        }

        @Override
        public void onSkip() {
            skipLevel();
        }

        @Override
        public void onContinue() {
            nextLevel();
        }
    };

    public LevelScreen2(StateManager gsm) {
        super(gsm);
    }

    @Override
    public void onLoad() {
        // buildHud must come before restart, because restart writes to the HUD labels.
        world = new ControllerLayer(game);
        background = new ParallaxBackground();
        buildHud();
        restart();

        // Touches that no HUD or dialog button takes go to Input, where update reads them.
        ScreenRequest touches = new ScreenRequest(hudCamera);
        game.setGameScreen(touches);
        // The stage comes first, so HUD and dialog buttons take a touch before Input sees it.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, touches));

        game.resumeMusic();
        if (game.showBannerInGame) game.showBannerTop();
        else game.showBannerBottom();
    }

    @Override
    public void dispose() {
        world.dispose();
        stage.dispose();
        game.nextMusicTrack();
        game.showBannerBottom();
        // The world camera is shared with the other screens, so it goes back to the screen middle.
        camera.position.set(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, 0);
        camera.update();
    }

    @Override
    public void onResize(int width, int height) {
        // The true argument centres the HUD camera on the new size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void draw() {
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(hudCamera.combined);
        batch.begin();
        background.draw(batch);
        batch.end();

        // The ball fades out while dying and stays hidden behind the lost dialog.
        float ballAlpha = 1;
        // While dying, the ball fades as the timer runs out: 0.75 s left of 1.5 gives an alpha of
        // 0.5.
        if (state == DYING) ballAlpha = stateTimer / RESULT_DELAY;
        else if (state == RESULT && result.stars == 0) ballAlpha = 0;
        world.render(batch, camera, ball, ballAlpha < 1 ? 1 : 0, ballAlpha);

        batch.setProjectionMatrix(hudCamera.combined);
        batch.begin();
        progressBar.draw(batch);
        batch.end();
        stage.draw();
    }

    @Override
    public void update(float delta) {
        stage.act(delta);
        // This is read before the PAUSED return, so it can also resume a paused game.
        if (Input.isJustPressed(3)) {
            onBack();
            return;
        }
        // The world stands still only while paused; behind the result dialog it goes on.
        if (state == PAUSED) return;
        // A long frame (the level loading) is cut down so the physics step stays stable.
        float dt = Math.min(delta, 1 / 30f);

        if (state == PLAYING) {
            playTime += dt;
            if (Input.isJustPressed(4)) jump();
            // The ball is kept spinning clockwise, so on the ground it rolls right at RUN_SPEED;
            // in the air it is pushed right up to that speed, so a jump from a standstill (or a
            // spring under a ball at rest) still carries it forward.
            ball.body.setAngularVelocity(-RUN_SPEED / (world.ballSize / 100));
            if (!world.hasFootContact() && ball.body.getLinearVelocity().x < RUN_SPEED) {
                // A force of mass × AIR_ACCEL gives the same 6 m/s² whatever the ball weighs.
                ball.body.applyForceToCenter(ball.body.getMass() * AIR_ACCEL, 0, true);
            }
        } else if (state != RESULT) {
            stateTimer -= dt;
            if (stateTimer <= 0) {
                // With skipFullscreen0and1 set, levels 0 and 1 get no interstitial.
                if (!(game.skipFullscreen0and1 && level < 2)) game.showInterstitial(null);
                showResult();
            }
        }

        // The world steps first; contacts, water, checkpoints and hits then read the results of
        // that step.
        world.update(dt);
        ball.update(dt);
        world.processContacts(contactCallback);
        world.updateWater(ball.body);
        world.checkProgress(ball.body, checkpoint, eventListener);
        handleHits();
        // topLimit is in HUD units. The state check stops a ball that was just knocked out from
        // dying a second time.
        if (state == PLAYING && ball.body.getPosition().y * 100 < world.topLimit) die();

        progressBar.updateMarker(dt);
        followBall(dt);
    }

    void buildHud() {
        Image pauseButton = new Image(new TextureRegion(game.getTexture("pausePlay"), 0, 1, 128, 127));
        pauseButton.setSize(90, 90);
        // 833 is 853 minus 20, which sets the button 20 units below the top edge.
        pauseButton.setPosition(RunnerGame.screenWidth - 20, 833, Align.topRight);
        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (state == PLAYING) pause();
            }
        });

        Image heart = new Image(TextureRegion.split(game.getTexture("health"), 128, 128)[0][4]);
        heart.setSize(70, 70);
        heart.setPosition(20, 833, Align.topLeft);
        livesLabel = new FadingLabel(RunnerGame.arialBlackFont, "x" + game.numLives);
        livesLabel.setScale(0.7f);
        livesLabel.setPosition(heart.getX(Align.right) + 10, heart.getY(Align.center), Align.left);

        Image coin = new Image(new TextureRegion(game.getTexture("gameOverMaket"), 703, 0, 64, 64));
        coin.setSize(60, 60);
        coin.setPosition(heart.getX(Align.center), heart.getY() - 10, Align.top);
        coinLabel = new FadingLabel(RunnerGame.arialBlackFont, "0");
        coinLabel.setScale(0.7f);
        coinLabel.setPosition(livesLabel.getX(), coin.getY(Align.center), Align.left);

        stage.addActor(pauseButton);
        stage.addActor(heart);
        stage.addActor(livesLabel);
        stage.addActor(coin);
        stage.addActor(coinLabel);
    }

    /**
     * Builds the level stored in game.selectedLevel from scratch and starts it.
     */
    void restart() {
        // The level is copied here; game.selectedLevel is later changed only by nextLevel.
        level = game.selectedLevel;
        // These are zeroed before restartLevel because typeListener counts while the map is built.
        coinCount = 0;
        starCount = 0;
        world.restartLevel(level, batch, typeListener);
        ball = world.getBall();
        // A spiked ball taken earlier carries over into each rebuilt level while spikeLevelsLeft >
        // 0.
        if (game.spikeLevelsLeft > 0) ball.setSpiked();
        // Stars fill a third of the bar and coins the rest (all of it when the map has no stars).
        progressBar = new StarProgressBar(RunnerGame.halfScreenWidth - 250, 743, 500, 60, starCount, coinCount);
        coinsTaken = 0;
        starsTaken = 0;
        enemiesKilled = 0;
        checkpoint = 0;
        playTime = 0;
        result.reset();
        coinLabel.setText("0");
        livesLabel.setText("x" + game.numLives);
        state = PLAYING;
        // With dt set to 1, min(1, 4) is 1, so the camera jumps straight to the ball with no
        // easing.
        followBall(1);
    }

    /**
     * Puts the ball back at the last checkpoint; a map marked fullrestart is rebuilt instead,
     * unless it also says a reached checkpoint keeps the progress (ignoreafternewpoint).
     */
    void respawn() {
        if (world.fullRestart && !(world.ignoreAfterNewPoint && checkpoint > 0)) {
            restart();
            return;
        }
        world.resetBall(ball, checkpoint);
        state = PLAYING;
    }

    void jump() {
        // hasFootContact: the foot sensor touches something; getLastNormal: the last ground normal.
        if (!world.hasFootContact()) return;
        Body body = ball.body;
        Vector2 direction = new Vector2(world.getLastNormal());
        // A zero normal falls back to jumping straight up.
        if (direction.isZero()) direction.set(0, 1);
        // Falling speed is cancelled first so the jump gets its full height: a vertical speed of
        // -3 becomes 0, then 6.5.
        if (body.getLinearVelocity().y < 0) body.setLinearVelocity(body.getLinearVelocity().x, 0);
        // An impulse of mass × JUMP_SPEED changes the speed by 6.5 m/s along the normal whatever
        // the mass.
        body.applyLinearImpulse(direction.scl(body.getMass() * JUMP_SPEED), body.getWorldCenter(), true);
        RunnerGame.playSoundByNameVolume("jump", 0.3f);
    }

    /**
     * Hazard hits, spring pads and chests the last step reported; their lists are emptied here.
     */
    void handleHits() {
        // isBounceRequested: a hazard was hit; getBounceVelocity: the way it throws the ball.
        if (world.isBounceRequested()) {
            // A hit outside PLAYING is dropped, but the flag is still cleared below.
            if (state == PLAYING) {
                Vector2 push = world.getBounceVelocity();
                ball.body.setLinearVelocity(push.x * BOUNCE_SPEED, push.y * BOUNCE_SPEED);
                die();
            }
            world.clearBounce();
        }

        Array<Body> pads = world.getJumpPads();
        for (Body pad : pads) {
            if (state == PLAYING && pad.getUserData() instanceof LabelledSprite) {
                LabelledSprite spring = (LabelledSprite) pad.getUserData();
                // A mirrored spring hangs from above and throws the ball down.
                float speed = SPRING_SPEED * spring.getScale() * (spring.mirrored ? -1 : 1);
                ball.body.setLinearVelocity(ball.body.getLinearVelocity().x, speed);
                spring.restart();
                RunnerGame.playSoundByNameVolume("jumpspring", 0.3f);
            }
        }
        // The world's list is emptied here so the next step starts with no pads.
        pads.clear();

        Array<Body> chests = world.getChestBodies();
        for (Body chest : chests) {
            // Every body in this list holds a GiftBox as its user data.
            GiftBox box = (GiftBox) chest.getUserData();
            // The isOpened check keeps a chest that is reported again from opening twice.
            if (state == PLAYING && !box.isOpened()) {
                box.open();
                world.scatterChestItems(box.getVariant());
                RunnerGame.playSoundByNameVolume("chest", 0.3f);
            }
        }
        chests.clear();
    }

    void followBall(float dt) {
        // The ball is kept at 30% of the screen width; the view stops at the finish and never
        // shows below the map's bottom.
        float x = ball.body.getPosition().x * 100 + RunnerGame.screenWidth * 0.2f;
        // In a level narrower than the screen the max wins, and the camera stays at half the
        // screen width.
        x = Math.max(Math.min(x, world.levelWidth - RunnerGame.halfScreenWidth), RunnerGame.halfScreenWidth);
        float y = Math.max(ball.body.getPosition().y * 100 + 100, RunnerGame.halfScreenHeight);
        camera.position.x = x;
        // The camera eases toward the target: at 60 fps it closes about 6.7% of the gap each
        // frame.
        camera.position.y += (y - camera.position.y) * Math.min(1, dt * 4);
        camera.update();
        background.update(dt, x);
    }

    int points() {
        // For example, 12 coins, 2 stars and 1 enemy give 120 + 200 + 50 = 370.
        return coinsTaken * 10 + starsTaken * 100 + enemiesKilled * 50;
    }

    void die() {
        state = DYING;
        stateTimer = RESULT_DELAY;
        // Lives never drop below 0.
        if (game.numLives > 0) game.numLives--;
        game.saveLives();
        livesLabel.setText("x" + game.numLives);
        // The reset leaves stars at 0, which marks this result as a loss.
        result.reset();
        result.coins = coinsTaken;
        result.score = points();
        RunnerGame.playSoundByNameVolume("fail", 0.3f);
        game.logEvent("runnerball2", "lose_level_" + level, "lose_level_" + level);
    }

    void win() {
        state = WON;
        stateTimer = RESULT_DELAY;
        // The bar's filled step count is the number of stars, stored as a byte.
        result.stars = (byte) progressBar.getStepCount();
        result.coins = coinsTaken;
        result.score = points();
        // This is read before recordLevelResult, which may raise the mask level.
        maskLevelBefore = game.getMaskLevel();
        game.recordLevelResult(level, result.score, result.stars, playTime);
        game.addGold(result.coins);
        // A magnet or spiked ball taken earlier lasts a number of won levels.
        if (game.magnetLevelsLeft > 0) game.magnetLevelsLeft--;
        if (game.spikeLevelsLeft > 0) game.spikeLevelsLeft--;
        game.logEvent("runnerball2", "win_level_" + level, "win_level_" + level);
    }

    /**
     * Shows (or rebuilds, after lives were refilled) the result dialog for the state in result.
     */
    void showResult() {
        state = RESULT;
        boolean won = result.stars > 0;
        // The third argument is true when a next level exists. Only a win gets the star callback.
        GameOverScreen screen = new GameOverScreen(game, result, resultListener, level + 1 < game.getLevelCount(),
                won ? new GameOverScreen.WinCallback() {
                    @Override
                    public void onStarsShown() {
                        offerNewSkin();
                    }
                } : null);
        showDialog(screen);

        Vector2 badgeCenter = new Vector2(RunnerGame.halfScreenWidth - 420, RunnerGame.halfScreenHeight);
        if (won) {
            screen.addActor(new GoldBadge(game, badgeCenter, 110, 10, game.goldForAds, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    final Actor badge = event.getListenerActor().getParent();
                    reward(true, () -> {
                        badge.remove();
                        game.rewardGoldForAd();
                    });
                }
            }));
        } else if (game.numLives == 0) {
            screen.addActor(new LivesDialog(game, 5, new LivesDialog.LivesListener() {
                @Override
                public void claim() {
                    // The first refill is free, later ones take a video.
                    boolean free = game.freeDivHeart;
                    // The free refill is spent as soon as it is claimed, and the flag is saved.
                    game.freeDivHeart = false;
                    game.saveSettingsFull();
                    reward(!free, () -> refillLives());
                }
            }));
        } else if (game.numLives < 5) {
            screen.addActor(new HealthBadge(game, badgeCenter, 110, 10, 5, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    reward(true, () -> refillLives());
                }
            }));
        }
    }

    void refillLives() {
        // 5 is the full count, the same one the lives dialog and health badge use.
        game.numLives = 5;
        game.saveLives();
        livesLabel.setText("x" + game.numLives);
        // Rebuilt so the retry button, offered only while lives remain, appears.
        showResult();
    }

    /**
     * After a win that reached a new mask's star threshold, offers that mask: claim takes it, use
     * also puts it on (a video first when the getSkinVideo setting asks for one).
     */
    void offerNewSkin() {
        final int mask = game.getMaskLevel();
        // No offer is made unless the mask level rose, that mask has a star threshold, and the
        // result dialog is still open.
        if (mask <= maskLevelBefore || game.starsPerMask[mask] == 0 || dialog == null) return;
        dialog.addActor(new NewSkinDialog(game, mask, new NewSkinDialog.SkinListener() {
            @Override
            public void claim() {
                reward(game.getSkinVideo, () -> {
                    game.resetMask(mask);
                    game.saveSettingsFull();
                });
            }

            @Override
            public void use() {
                reward(game.getSkinVideo, () -> {
                    game.resetMask(mask);
                    game.maskActive = mask;
                    // -1 drops any mask only being tried, so the claimed one is the one in use.
                    game.pendingLevel = -1;
                    game.saveSettingsFull();
                });
            }
        }));
    }

    void pause() {
        state = PAUSED;
        game.pauseMusic();
        // Skipping is offered for a level not yet passed that has a next one.
        showDialog(new PauseDialog(game, pauseListener, level + 1 < game.getLevelCount() && !game.isLevelCompleted(level)));
    }

    void resumePlay() {
        closeDialog();
        state = PLAYING;
        game.resumeMusic();
    }

    void onBack() {
        // Back does nothing while dying or during the finish delay.
        if (state == PLAYING) pause();
        else if (state == PAUSED) resumePlay();
        else if (state == RESULT) goHome();
    }

    /**
     * After a video, marks the level passed (a level never passed gets no points and a 1 second
     * time, as the level select's unlock does) and goes on to the next one.
     */
    void skipLevel() {
        reward(true, () -> {
            if (!game.isLevelCompleted(level)) game.recordLevelResult(level, 0, (byte) 0, 1.0f);
            game.logEvent("runnerball2", "skip_level", "skip_level" + level);
            nextLevel();
        });
    }

    void nextLevel() {
        // After the last level, play returns home instead of moving on.
        if (level + 1 >= game.getLevelCount()) {
            goHome();
            return;
        }
        game.selectedLevel = level + 1;
        closeDialog();
        restart();
    }

    void goHome() {
        engine.pop();
        RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
    }

    void showDialog(Group group) {
        // Only one dialog is open at a time; opening a new one removes the old one.
        closeDialog();
        dialog = group;
        stage.addActor(group);
    }

    void closeDialog() {
        if (dialog != null) dialog.remove();
        dialog = null;
    }

    /**
     * Runs grant at once, or, when video is set, after the host reports a watched video (on the
     * render thread, since it may rebuild the level).
     */
    void reward(boolean video, final Runnable grant) {
        if (!video) {
            grant.run();
            return;
        }
        // Without a ready video, grant never runs and only a toast is shown.
        if (!game.isRewardedReady()) {
            game.showToast(game.getFirstString("noVideoStr"));
            return;
        }
        game.setRewardListener(new PlatformBridge.RewardCallback() {
            @Override
            public void grantReward(String rewardName, int amount) {
                // postRunnable runs grant on the render thread before a later frame, never inside
                // this callback.
                Gdx.app.postRunnable(grant);
            }
        });
    }
}
