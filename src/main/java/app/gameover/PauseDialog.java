/*
 * Builds the pause overlay: a backdrop and a window with sound and music toggles, a title, and
 * home and restart buttons. It also adds a close button that resumes play and, when showExtras is
 * true, a skip-level button with an icon and two labels. All sizes derive from windowSize, which
 * is 1.2 times half the screen height, and every control is placed relative to the window. The
 * toggles flip the game's sound and music flags in place and show a cross while a flag is off.
 * Each navigation button removes the group before calling its listener method.
 */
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
import com.badlogic.gdx.utils.Align;

public class PauseDialog extends Group {

    /**
     * One hook per exit: resume from the close button, home, restart, and skip when the extra
     * button is shown.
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
    /**
     * Set at construction; when false, the skip button, level icon and their labels are never
     * built.
     */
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
        // No colour is set, so the backdrop keeps the default white tint at full alpha.
        addActor(fader);

        Texture pauseAtlas = runner.getTexture("pausePlay");
        Texture settingsAtlas = runner.getTexture("settingswindow");

        // With halfScreenHeight at 400, for example, windowSize is 480 and the window is 480 by
        // 432. Toggles, home and restart are about 106.7 square, the close button is 96 square,
        // and the crosses are about 62.7 square.
        float windowSize = RunnerGame.halfScreenHeight * 1.2f;

        TextureRegion block = new TextureRegion(pauseAtlas, 0, 130, 512, 470);
        Image window = new Image(block);
        window.setSize(windowSize, windowSize * 0.9f);
        window.setOrigin(Align.center);
        window.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight, Align.center);

        TextureRegion closeBlock = new TextureRegion(settingsAtlas, 276, 339, 91, 97);
        // The close button is 90% of a regular button: windowSize / 4.5 * 0.9.
        float closeSize = windowSize / 4.5f * 0.9f;
        Image closeButton = new Image(closeBlock);
        closeButton.setSize(closeSize, closeSize);
        closeButton.setOrigin(Align.center);
        closeButton.setPosition(window.getX(Align.right) * 0.995f, window.getY(Align.top) * 0.98f, Align.right);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Settings are saved first, then the group is removed and the listener resumes
                // play. No other button here calls saveSettingsFull.
                runner.saveSettingsFull();
                remove();
                listener.resume();
            }
        });
        // The window is added before the close button, so the button draws over its corner.
        addActor(window);
        addActor(closeButton);


        TextureRegion soundOnBlock = new TextureRegion(settingsAtlas, 168, 337, 102, 105);
        Image soundOn = new Image(soundOnBlock);
        TextureRegion crossBlock = new TextureRegion(settingsAtlas, 4, 403, 44, 45);
        Image soundCross = new Image(crossBlock);
        float buttonSize = windowSize / 4.5f;
        soundOn.setSize(buttonSize, buttonSize);
        soundOn.setOrigin(Align.center);
        // Align.top makes x the middle of the button's top edge. That point is 1/2.95 of the
        // window width (about 162.7 of 480) in from the left and 20% of the height below the
        // window top. The music button mirrors this from the right edge.
        soundOn.setPosition(window.getX() + window.getWidth() / 2.95f, window.getY(Align.top) - window.getHeight() * 0.2f, Align.top);
        soundOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sound is a static flag on RunnerGame; the cross is visible exactly while it is
                // off.
                RunnerGame.soundEnabled = !RunnerGame.soundEnabled;
                soundCross.setVisible(!RunnerGame.soundEnabled);
            }
        });
        soundCross.setSize(buttonSize / 1.7f, buttonSize / 1.7f);
        soundCross.setOrigin(Align.center);
        // The cross centre is a quarter button in from the toggle's right and bottom edges, so it
        // overlaps the toggle's lower right corner.
        soundCross.setPosition(soundOn.getX() + soundOn.getWidth() - buttonSize / 4f, soundOn.getY() + buttonSize / 4f, Align.center);
        soundCross.setTouchable(Touchable.disabled);
        // Initial visibility mirrors the current flag, so the dialog opens showing the present
        // state.
        soundCross.setVisible(!RunnerGame.soundEnabled);
        addActor(soundOn);
        addActor(soundCross);

        TextureRegion musicOnBlock = new TextureRegion(settingsAtlas, 65, 338, 102, 104);
        Image musicOn = new Image(musicOnBlock);
        TextureRegion crossBlock2 = new TextureRegion(settingsAtlas, 4, 403, 44, 45);
        Image musicCross = new Image(crossBlock2);
        musicOn.setSize(buttonSize, buttonSize);
        musicOn.setOrigin(Align.center);
        musicOn.setPosition(window.getX() + window.getWidth() - window.getWidth() / 2.95f, window.getY(Align.top) - window.getHeight() * 0.2f, Align.top);
        musicOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike sound, music is a field on the runner instance, and its cross follows it
                // the same way.
                runner.musicEnabled = !runner.musicEnabled;
                musicCross.setVisible(!runner.musicEnabled);
            }
        });
        musicCross.setSize(buttonSize / 1.7f, buttonSize / 1.7f);
        musicCross.setOrigin(Align.center);
        musicCross.setPosition(musicOn.getX() + musicOn.getWidth() - buttonSize / 4f, musicOn.getY() + buttonSize / 4f, Align.center);
        musicCross.setTouchable(Touchable.disabled);
        musicCross.setVisible(!runner.musicEnabled);
        addActor(musicOn);
        addActor(musicCross);

        FadingLabel titleLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("pauseStr"));
        titleLabel.setColor(new Color(-18));
        titleLabel.setScale(0.7f);
        // The title centre sits buttonSize / 2.8 below the window top, about 38 units for a 106.7
        // button.
        titleLabel.setPosition(window.getX() + window.getWidth() / 2f, window.getY(Align.top) - buttonSize / 2.8f, Align.center);
        addActor(titleLabel);


        TextureRegion homeBlock = new TextureRegion(pauseAtlas, 384, 1, 128, 127);
        Image homeButton = new Image(homeBlock);
        homeButton.setSize(buttonSize, buttonSize);
        // Home's left edge is 9% of the window width in from the window's left. Restart's right
        // edge is the same distance in from the right. Both are centred 40% of the height above
        // the bottom.
        homeButton.setPosition(window.getX() + window.getWidth() * 0.09f, window.getY(Align.bottom) + window.getHeight() * 0.4f, Align.left);
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                listener.home();
            }
        });
        TextureRegion restartBlock = new TextureRegion(pauseAtlas, 256, 1, 128, 127);
        Image restartButton = new Image(restartBlock);
        restartButton.setSize(buttonSize, buttonSize);
        restartButton.setPosition(window.getX(Align.right) - window.getWidth() * 0.09f, window.getY(Align.bottom) + window.getHeight() * 0.4f, Align.right);
        restartButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                listener.restart();
            }
        });
        addActor(homeButton);
        addActor(restartButton);
        runner.onLevelStart();
        if (showExtras) {
            TextureRegion skipBlock = new TextureRegion(pauseAtlas, 0, 603, 283, 112);
            Image skipButton = new Image(skipBlock);
            // The skip button is 2.5 buttons wide and 0.95 of a button tall, centred 15% of the
            // window height above the bottom, below home and restart.
            skipButton.setSize(buttonSize * 2.5f, buttonSize * 0.95f);
            skipButton.setPosition(window.getX(Align.center), window.getY(Align.bottom) + window.getHeight() * 0.15f, Align.center);
            skipButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                    listener.skip();
                }
            });
            addActor(skipButton);

            float iconHeight = skipButton.getHeight() * 0.5f;

            TextureRegion levelBlock = new TextureRegion(pauseAtlas, 286, 602, 100, 84);
            Image levelIcon = new Image(levelBlock);
            // The icon is half the skip button tall and 1.2 times that wide, starting 8% of the
            // button width in from its left edge.
            levelIcon.setSize(1.2f * iconHeight, iconHeight);
            levelIcon.setPosition(skipButton.getX(Align.left) + skipButton.getWidth() * 0.08f, skipButton.getY(Align.center) + skipButton.getHeight() * 0.045f, Align.left);
            levelIcon.setTouchable(Touchable.disabled);
            addActor(levelIcon);
            FadingLabel skipLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("skipWordStr"));
            skipLabel.setScale(0.45f);
            // The two labels share a left edge just past the icon. Their centres sit at 72% (this
            // one) and 41% (the level text) of the skip button's height.
            skipLabel.setPosition(levelIcon.getX(Align.right) + levelIcon.getWidth() * 0.1f, skipButton.getY(Align.top) - skipButton.getHeight() * 0.28f, Align.left);
            skipLabel.setTouchable(Touchable.disabled);
            addActor(skipLabel);
            FadingLabel levelLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("levelStr"));
            levelLabel.setScale(0.45f);
            levelLabel.setPosition(levelIcon.getX(Align.right) + levelIcon.getWidth() * 0.1f, skipButton.getY(Align.bottom) + skipButton.getHeight() * 0.41f, Align.left);
            levelLabel.setTouchable(Touchable.disabled);
            addActor(levelLabel);

        }
    }
}
