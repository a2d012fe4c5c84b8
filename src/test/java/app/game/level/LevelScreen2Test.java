package app.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.runner.GameRun;
import com.raldavik.mkenin.runner.RunnerGame;

import org.junit.Test;

import app.gameover.GameOverScreen;
import app.level.LevelBuilder;
import app.level.LevelWorld;
import app.level.ParallaxBackground;
import game.actor.GiftBox;
import game.actor.RabbitSprite;

import java.util.Map;

/**
 * Plays levels in the real game window: the ball rolls by itself and is put where a check needs it.
 * Level 0 is plain; level 2 has the walking rabbit; level 4 starts with a spike block (maps/winter_N.tmx).
 */
public class LevelScreen2Test {
    /**
     * Return true to keep playing. frame is 1 on the first call, the frame after the level opened.
     */
    interface Step {
        boolean test(LevelScreen2 screen, int frame);
    }

    /** A field of the world's or the background's own, read as the game holds it. */
    static Object field(Object owner, Class<?> type, String name) {
        // The fields are private, so they are read by reflection. Any failure fails the test as an
        // AssertionError.
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the pause dialog's button cut from pausePlay.png at x. */
    static void press(LevelScreen2 screen, int regionX) {
        for (Actor a : screen.dialog.getChildren()) {
            // Buttons are told apart by their x in the sprite sheet. When none matches, nothing is
            // clicked.
            if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getRegionX() == regionX) {
                ((ClickListener) a.getListeners().first()).clicked(null, 0, 0);
                return;
            }
        }
    }

    /** A new install; the level is opened as the level select does it, then step runs each frame. */
    static void play(RunnerGame game, int level, Step step) {
        // A new install, so progress saved by an earlier test does not carry over.
        GameRun.newInstall();
        LevelScreen2[] screen = new LevelScreen2[1];
        int[] opened = {-1};
        GameRun.run(game, frame -> {
            GameScreen top = GameRun.top(game);
            if (screen[0] == null) {
                // Waits for the level select, then pushes 32354 the way it does.
                if (top instanceof LevelScreen) {
                    game.selectedLevel = level;
                    top.engine.push(32354);
                    // The pushed screen must be on top at once, or this cast fails.
                    screen[0] = (LevelScreen2) GameRun.top(game);
                    opened[0] = frame;
                }
                // Gives up after 600 frames if the level select never shows.
                return frame < 600;
            }
            // Stops when step returns false or 1500 frames after the level opened.
            return step.test(screen[0], frame - opened[0]) && frame - opened[0] < 1500;
        });
    }

    @Test
    public void aCoinAndAStarAreTakenAndTheFinishSavesTheResult() {
        RunnerGame game = new RunnerGame(null);
        int[] taken = new int[2];
        play(game, 0, (s, f) -> {
            Body ball = s.ball.body;
            // Level 0: a coin at 6 m, a star at 13 m, the finish at 36 m; the ball is put before each.
            if (f == 1) ball.setTransform(5.8f, ball.getPosition().y, 0);
            if (f == 10) ball.setTransform(12.8f, ball.getPosition().y, 0);
            if (f == 20) ball.setTransform(35, ball.getPosition().y, 0);
            taken[0] = s.coinsTaken;
            taken[1] = s.starsTaken;
            // Runs until the level is won.
            return s.state != LevelScreen2.WON;
        });
        assertEquals(1, taken[0]);
        assertEquals(1, taken[1]);
        // Read before the restart so it can be compared with what the new game loads.
        byte stars = game.getLevelStars(0);
        assertTrue(stars > 0);
        assertTrue(game.isLevelCompleted(0));

        // Started again, the game reads the result back from its files.
        RunnerGame again = new RunnerGame(null);
        // The loop stops after its first frame, so the saved results must already be loaded by
        // then.
        GameRun.run(again, frame -> false);
        assertEquals(stars, again.getLevelStars(0));
        assertEquals(game.getLevelPoints(0), again.getLevelPoints(0));
        assertTrue(again.isLevelCompleted(0));
    }

    @Test
    public void aHazardCostsALifeThatIsSavedAndShowsTheGameOverScreen() {
        RunnerGame game = new RunnerGame(null);
        int[] lives = {-1, -1};
        Object[] dialog = new Object[1];
        // Level 4's first hazard is a spike block at 10 m that the ball rolls into.
        play(game, 4, (s, f) -> {
            if (f == 1) s.ball.body.setTransform(8, s.ball.body.getPosition().y, 0);
            // Read only once, on the first dying frame, both from the game and from the saved
            // preferences.
            if (s.state == LevelScreen2.DYING && lives[0] < 0) {
                lives[0] = game.numLives;
                lives[1] = Gdx.app.getPreferences("settingsBall3").getInteger("numLives");
            }
            dialog[0] = s.dialog;
            // Runs until the result state, so dialog holds the game over screen by then.
            return s.state != LevelScreen2.RESULT;
        });
        // One below a new install's lives, both in memory and in settingsBall3.
        assertEquals(4, lives[0]);
        assertEquals(4, lives[1]);
        assertTrue(dialog[0] instanceof GameOverScreen);
    }

    @Test
    public void afterADeathTheBallComesBackAtTheLastCheckpointReached() {
        RunnerGame game = new RunnerGame(null);
        float[] x = new float[2];
        int[] checkpoint = new int[1];
        int[] revived = {0};
        play(game, 0, (s, f) -> {
            Body ball = s.ball.body;
            // The second checkpoint of level 0 is at 22 m; the ball is put just past it.
            if (f == 1) ball.setTransform(24.5f, ball.getPosition().y, 0);
            if (f == 5) {
                // Taken after four frames at 24.5 m. Checkpoints count from 0, so the second one
                // reads 1.
                checkpoint[0] = s.checkpoint;
                // Falling off the map bottom is a death too.
                ball.setTransform(30, -3, 0);
            }
            // x[0] is no longer 0 after the retry, so the retry happens once.
            if (s.state == LevelScreen2.RESULT && x[0] == 0) {
                s.resultListener.onRetry();
                x[0] = ball.getPosition().x;
                revived[0] = f;
            }
            x[1] = ball.getPosition().x;
            // Runs five more frames after the retry so the ball can roll on.
            return x[0] == 0 || f < revived[0] + 5;
        });
        assertEquals(1, checkpoint[0]);
        // Within 1 m of 23, near the checkpoint at 22 m.
        assertEquals(23, x[0], 1);
        assertTrue(x[1] > x[0]);
    }

    @Test
    public void anEnemyStompedFromAboveDiesAndTheBallLives() {
        RunnerGame game = new RunnerGame(null);
        Body[] rabbit = new Body[1];
        int[] killed = new int[1];
        int[] state = new int[1];
        float[] scale = new float[1];
        play(game, 2, (s, f) -> {
            Body ball = s.ball.body;
            if (f == 1) {
                scale[0] = RunnerGame.assetManager.getSprite("rabbit").sprite.getScale();
                Array<Body> bodies = new Array<>();
                ball.getWorld().getBodies(bodies);
                for (Body b : bodies) {
                    if (b.getUserData() instanceof RabbitSprite) {
                        rabbit[0] = b;
                        // Placed 1.2 m above the rabbit, moving sideways at its speed and not
                        // vertically, so it lands on top.
                        ball.setTransform(b.getPosition().x, b.getPosition().y + 1.2f, 0);
                        ball.setLinearVelocity(b.getLinearVelocity().x, 0);
                    }
                }
            }
            killed[0] = s.enemiesKilled;
            state[0] = s.state;
            // Stops at the first kill or after 200 frames.
            return killed[0] == 0 && f < 200;
        });
        assertEquals(1, killed[0]);
        // The ball survives the stomp, and the screen is still playing.
        assertEquals(LevelScreen2.PLAYING, state[0]);
        assertFalse(rabbit[0].isActive());
        // The rabbit is drawn at the 200 percent its spawner asks for.
        assertEquals(2, scale[0], 0);
    }

    @Test
    public void everyLevelTheLevelSelectOpensIsBuiltAndRuns() {
        RunnerGame game = new RunnerGame(null);
        int[] built = {0};
        int[] giftBoxes = {0};
        int[] left = {-1, -1};
        play(game, 0, (s, f) -> {
            // Frame f builds level f - 1, so frames 1 up to the level count cover every level
            // once.
            game.selectedLevel = f - 1;
            s.restart();
            // One step of 1/30 s, after which playTime must have grown for every level.
            s.update(1 / 30f);
            assertTrue("level " + (f - 1), s.playTime > 0);
            built[0]++;
            if (f - 1 == 6) {
                // Level 6 has one chest: its gift box is one actor.
                for (Array<game.actor.Actor> layer : ((LevelBuilder) field(s.world, LevelWorld.class, "context")).layers)
                    for (game.actor.Actor a : layer) if (a instanceof GiftBox) giftBoxes[0]++;
            }
            // Level 7's timer and level 13's kill trigger stay with their levels.
            left[0] = ((Map<?, ?>) field(s.world, LevelWorld.class, "timers")).size();
            left[1] = ((Map<?, ?>) field(s.world, LevelWorld.class, "killTriggers")).size();
            // Stops once f reaches the level count, which the test expects to be 60.
            return f < game.getLevelCount();
        });
        assertEquals(60, built[0]);
        assertEquals(1, giftBoxes[0]);
        assertEquals(0, left[0]);
        assertEquals(0, left[1]);
    }

    @Test
    public void thePauseDialogsRestartButtonReplaysTheLevelAndItsHomeButtonLeavesIt() {
        RunnerGame game = new RunnerGame(null);
        boolean[] stayed = new boolean[1];
        Object[] top = new Object[1];
        play(game, 0, (s, f) -> {
            if (f == 1) {
                s.ball.body.setTransform(20, s.ball.body.getPosition().y, 0);
                s.pause();
                press(s, 256);                     // restart
                // Restart must keep this same screen on top and send the ball from 20 m back to
                // under 5 m.
                stayed[0] = GameRun.top(game) == s && s.state == LevelScreen2.PLAYING
                        && s.ball.body.getPosition().x < 5;
                // Stops early, so home is never pressed on a screen that did not restart.
                if (!stayed[0]) return false;
                s.pause();
                press(s, 384);                     // home
            }
            top[0] = GameRun.top(game);
            return f < 5;
        });
        assertTrue(stayed[0]);
        // Home returns to the level select.
        assertTrue(top[0] instanceof LevelScreen);
    }

    @Test
    public void theBallOnATriggerTurnsOnWhatTheTriggerIsConnectedTo() {
        RunnerGame game = new RunnerGame(null);
        boolean[] motor = new boolean[2];
        // Level 7: a trigger for the ball, connected to a wheel whose motor starts off.
        play(game, 7, (s, f) -> {
            RevoluteJoint wheel = (RevoluteJoint) ((Map<?, ?>) field(s.world, LevelWorld.class, "joints")).get(103);
            if (f == 1) {
                motor[0] = wheel.isMotorEnabled();
                Array<Body> bodies = new Array<>();
                s.ball.body.getWorld().getBodies(bodies);
                // The ball is moved onto every body with a trigger fixture. With several such
                // bodies, it ends on the last one.
                for (Body b : bodies)
                    for (Fixture x : b.getFixtureList())
                        if ("trigger".equals(x.getUserData())) s.ball.body.setTransform(b.getPosition(), 0);
            }
            // Read on every frame, so this holds the motor state of the last frame, 10.
            motor[1] = wheel.isMotorEnabled();
            return f < 10;
        });
        assertFalse(motor[0]);
        assertTrue(motor[1]);
    }

    @Test
    public void theFarMountainsStayJoinedWhileTheViewScrollsEitherWay() {
        RunnerGame game = new RunnerGame(null);
        float[] worst = {0};
        play(game, 0, (s, f) -> {
            // A fresh background, driven by hand outside the game loop.
            ParallaxBackground back = new ParallaxBackground();
            Sprite[] far = (Sprite[]) field(back, ParallaxBackground.class, "mountains");
            // The two copies must stay one width less 20 apart, give or take 1.
            float join = far[0].getWidth() - 20;
            // Out to 130000 and back: far enough for each far copy to wrap at least once each way.
            for (int i = 0; i < 26000; i++) {
                // The offset climbs by 10 each step to 130000 at i = 13000, then falls back to 10.
                back.update(1 / 60f, 10 * Math.min(i, 26000 - i));
                worst[0] = Math.max(worst[0], Math.abs(Math.abs(far[0].getX() - far[1].getX()) - join));
            }
            // One frame is enough, because the whole sweep runs inside it.
            return false;
        });
        assertEquals(0, worst[0], 1);
    }
}
