package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Pause overlay with sound and music toggles, two navigation buttons and, when showExtras is set,
 * a skip button.
 */
public class PauseDialog extends Group {

    /**
     * Every callback throws a NullPointerException unless overridden, so callers must override
     * each method they can trigger. skip is only reachable when showExtras is true.
     */
    public static class PauseListener {
        public void restart() {
            throw null;
        }

        public void home() {
            throw null;
        }

        public void resume() {
            throw null;
        }

        public void skip() {
            throw null;
        }
    }

    private final PauseListener listener;
    private final boolean showExtras;
    private final RunnerGame runner;

    public PauseDialog(RunnerGame runner, PauseListener listener, boolean showExtras) {
        this.listener = listener;
        this.showExtras = showExtras;
        this.runner = runner;
        buildPauseLayout();
    }

    private void buildPauseLayout() {
        Texture fadeTex = RunnerGame.assetManager.getTexture("fadeback");
        Image fader = new Image(fadeTex);
        fader.setSize(RunnerGame.screenWidth, 853);
        addActor(fader);

        Texture pauseAtlas = runner.getTexture("pausePlay");
        Texture settingsAtlas = runner.getTexture("settingswindow");

        // Every size in this dialog scales from windowSize, which is 1.2 times half the screen
        // height.
        float windowSize = RunnerGame.halfScreenHeight * 1.2f;

        TextureRegion block = new TextureRegion(pauseAtlas, 0, 130, 512, 470);
        Image mainTab = new Image(block);
        mainTab.setSize(windowSize, windowSize * 0.9f);
        mainTab.setOrigin(1);
        mainTab.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, 1);

        TextureRegion closeBlock = new TextureRegion(settingsAtlas, 276, 339, 91, 97);
        float closeSize = windowSize / 4.5f * 0.9f;
        Image closeButt = new Image(closeBlock);
        closeButt.setSize(closeSize, closeSize);
        closeButt.setOrigin(1);
        closeButt.setPosition(mainTab.getX(16) * 0.995f, mainTab.getY(2) * 0.98f, 16);
        closeButt.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Settings are saved before closing, so the sound and music changes made here
                // persist.
                runner.saveSettingsFull();
                remove();
                listener.resume();
            }
        });
        addActor(mainTab);
        addActor(closeButt);


        TextureRegion soundOnBlock = new TextureRegion(settingsAtlas, 168, 337, 102, 105);
        Image soundOn = new Image(soundOnBlock);
        TextureRegion crossBlock = new TextureRegion(settingsAtlas, 4, 403, 44, 45);
        Image soundCross = new Image(crossBlock);
        float butWidth = windowSize / 4.5f;
        soundOn.setSize(butWidth, butWidth);
        soundOn.setOrigin(1);
        soundOn.setPosition(mainTab.getX() + mainTab.getWidth() / 2.95f, mainTab.getY(2) - mainTab.getHeight() * 0.2f, 2);
        soundOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                RunnerGame.soundEnabled = !RunnerGame.soundEnabled;
                // The cross is shown exactly when sound is off. It is set from the same flag at
                // build time, so the two stay in sync.
                soundCross.setVisible(!RunnerGame.soundEnabled);
            }
        });
        soundCross.setSize(butWidth / 1.7f, butWidth / 1.7f);
        soundCross.setOrigin(1);
        soundCross.setPosition(soundOn.getX() + soundOn.getWidth() - butWidth / 4f, soundOn.getY() + butWidth / 4f, 1);
        // The cross sits on top of the toggle and ignores touches, so a tap on it still reaches
        // the toggle.
        soundCross.setTouchable(Touchable.disabled);
        soundCross.setVisible(!RunnerGame.soundEnabled);
        addActor(soundOn);
        addActor(soundCross);

        TextureRegion musicOnBlock = new TextureRegion(settingsAtlas, 65, 338, 102, 104);
        Image musicOn = new Image(musicOnBlock);
        TextureRegion crossBlock2 = new TextureRegion(settingsAtlas, 4, 403, 44, 45);
        Image musicCross = new Image(crossBlock2);
        musicOn.setSize(butWidth, butWidth);
        musicOn.setOrigin(1);
        // This mirrors the sound button: it is inset width / 2.95 from the right edge instead of
        // the left.
        musicOn.setPosition(mainTab.getX() + mainTab.getWidth() - mainTab.getWidth() / 2.95f, mainTab.getY(2) - mainTab.getHeight() * 0.2f, 2);
        musicOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                runner.musicEnabled = !runner.musicEnabled;
                musicCross.setVisible(!runner.musicEnabled);
            }
        });
        musicCross.setSize(butWidth / 1.7f, butWidth / 1.7f);
        musicCross.setOrigin(1);
        musicCross.setPosition(musicOn.getX() + musicOn.getWidth() - butWidth / 4f, musicOn.getY() + butWidth / 4f, 1);
        musicCross.setTouchable(Touchable.disabled);
        musicCross.setVisible(!runner.musicEnabled);
        addActor(musicOn);
        addActor(musicCross);

        FadingLabel pausel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("pauseStr"));
        pausel.setColor(new Color(-18));
        pausel.setScale(0.7f);
        pausel.setPosition(mainTab.getX() + mainTab.getWidth() / 2f, mainTab.getY(2) - butWidth / 2.8f, 1);
        addActor(pausel);


        TextureRegion homeBlock = new TextureRegion(pauseAtlas, 384, 1, 128, 127);
        Image homeBut = new Image(homeBlock);
        homeBut.setSize(butWidth, butWidth);
        homeBut.setPosition(mainTab.getX() + mainTab.getWidth() * 0.09f, mainTab.getY(4) + mainTab.getHeight() * 0.4f, 8);
        homeBut.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                listener.home();
            }
        });
        TextureRegion restartBlock = new TextureRegion(pauseAtlas, 256, 1, 128, 127);
        Image restartBut = new Image(restartBlock);
        restartBut.setSize(butWidth, butWidth);
        restartBut.setPosition(mainTab.getX(16) - mainTab.getWidth() * 0.09f, mainTab.getY(4) + mainTab.getHeight() * 0.4f, 16);
        restartBut.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                listener.restart();
            }
        });
        addActor(homeBut);
        addActor(restartBut);
        // This runs on every build of the dialog, whatever showExtras is.
        runner.onLevelStart();
        if (showExtras) {
            TextureRegion skipBlock = new TextureRegion(pauseAtlas, 0, 603, 283, 112);
            Image skipBut = new Image(skipBlock);
            // The skip button is 2.5 times the width of a regular button and 0.95 times its
            // height.
            skipBut.setSize(butWidth * 2.5f, butWidth * 0.95f);
            skipBut.setPosition(mainTab.getX(1), mainTab.getY(4) + mainTab.getHeight() * 0.15f, 1);
            skipBut.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                    listener.skip();
                }
            });
            addActor(skipBut);

            float halfLev = skipBut.getHeight() * 0.5f;

            TextureRegion levelBlock = new TextureRegion(pauseAtlas, 286, 602, 100, 84);
            Image levelBut = new Image(levelBlock);
            // The level icon keeps a width to height ratio of 1.2 and is half the skip button's
            // height.
            levelBut.setSize(1.2f * halfLev, halfLev);
            levelBut.setPosition(skipBut.getX(8) + skipBut.getWidth() * 0.08f, skipBut.getY(1) + skipBut.getHeight() * 0.045f, 8);
            levelBut.setTouchable(Touchable.disabled);
            addActor(levelBut);
            FadingLabel skipl = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("skipWordStr"));
            skipl.setScale(0.45f);
            skipl.setPosition(levelBut.getX(16) + levelBut.getWidth() * 0.1f, skipBut.getY(2) - skipBut.getHeight() * 0.28f, 8);
            skipl.setTouchable(Touchable.disabled);
            addActor(skipl);
            FadingLabel levell = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("levelStr"));
            levell.setScale(0.45f);
            levell.setPosition(levelBut.getX(16) + levelBut.getWidth() * 0.1f, skipBut.getY(4) + skipBut.getHeight() * 0.41f, 8);
            levell.setTouchable(Touchable.disabled);
            addActor(levell);

        }
    }
}
