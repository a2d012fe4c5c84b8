/*
 * Builds a modal overlay as a scene2d group: a translucent full-width backdrop, a window with an
 * icon and the given count, a title, a close button and a claim button. Every piece is created and
 * placed once, from the constructor, and each is positioned relative to the window or to a
 * sibling, so the window has to be placed before the rest. Closing removes the group and plays a
 * sound. Claiming removes it and then calls the listener's claim.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class LivesDialog extends Group {
    /**
     * Callback hook for the claim button; the dialog calls claim after it has already removed
     * itself from its parent.
     */
    public static class LivesListener {
        public void claim() {
            throw null;
        }
    }

    private final RunnerGame runner;
    private final LivesListener listener;

    public LivesDialog(RunnerGame runner, int lives, LivesListener listener) {
        this.runner = runner;
        this.listener = listener;
        buildLivesLayout(lives);
    }

    private void buildLivesLayout(int lives) {
        // The backdrop spans the screen width and a fixed 853 units of height, tinted to 40%
        // alpha. It is added first so it draws beneath every other child.
        Image fader = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        fader.setSize(RunnerGame.screenWidth, 853);
        fader.setColor(1, 1, 1, 0.4f);
        addActor(fader);

        Image window = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 0, 0, 332, 234));
        // Drawn at roughly 1.46 times the 332 by 234 source region in each direction.
        window.setSize(484.504f, 341.2f);
        window.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + 17.060001f, Align.center);
        addActor(window);

        Image livesIcon = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 348, 167, 100, 89));
        livesIcon.setSize(127.38134f, 113.73334f);
        // The icon centre sits 27.3 units above the window centre. It reads the window's position,
        // so the window must be positioned first.
        livesIcon.setPosition(window.getX(Align.center), window.getY(Align.center) + 27.296f, Align.center);
        addActor(livesIcon);

        // Concatenating with an empty string turns the int into its text, so 3 becomes "3".
        FadingLabel countLabel = new FadingLabel(RunnerGame.arialBlackFont, "" + lives);
        countLabel.setScale(1.1f);
        // The count's bottom-right corner sits at the icon's bottom-right.
        countLabel.setPosition(livesIcon.getX(Align.right), livesIcon.getY(Align.bottom), Align.bottomRight);
        countLabel.setTouchable(Touchable.disabled);
        addActor(countLabel);

        Image closeButton = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 413, 56, 91, 97));
        closeButton.setSize(96.9008f, 96.9008f);
        closeButton.setOrigin(Align.center);
        // Multiplying the absolute right and top coordinates by 0.996 and 0.995 moves the button
        // inward by an amount that grows with the window's distance from the origin; a right edge
        // at 500 gives 498.
        closeButton.setPosition(window.getX(Align.right) * 0.996f, window.getY(Align.top) * 0.995f, Align.right);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing only removes the group and plays a sound; the listener is not told.
                remove();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            }
        });
        addActor(closeButton);

        Image claimButton = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 334, 0, 178, 53));
        claimButton.setSize(286.608f, 85.3f);
        // Centred horizontally, with its centre 20% of the window height above the window bottom,
        // about 68.2 units.
        claimButton.setPosition(window.getX(Align.center), window.getY(Align.bottom) + window.getHeight() * 0.2f, Align.center);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The group leaves its parent before claim runs, so the callback already sees the
                // dialog gone.
                remove();
                listener.claim();
            }
        });
        addActor(claimButton);
        Image videoIcon = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 334, 56, 64, 46));
        videoIcon.setSize(61.416008f, 51.180004f);
        // The icon sits 5% of the button width in from its left edge and slightly above its
        // middle. It ignores touches so taps reach the button underneath.
        videoIcon.setPosition(claimButton.getX(Align.left) + claimButton.getWidth() * 0.05f, claimButton.getY(Align.center) + claimButton.getHeight() * 0.04f, Align.left);
        videoIcon.setTouchable(Touchable.disabled);
        addActor(videoIcon);

        FadingLabel claimLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("claimStr"));
        claimLabel.setScale(0.6f);
        // Shifted 15 units right of the button centre to leave room for the icon on the left.
        claimLabel.setPosition(claimButton.getX(Align.center) + 15, claimButton.getY(Align.center) + claimButton.getHeight() * 0.05f, Align.center);
        claimLabel.setTouchable(Touchable.disabled);
        addActor(claimLabel);

        FadingLabel titleLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("livesStr"));
        titleLabel.setScale(0.75f);
        // Title centre sits 37.5 units below the window top.
        titleLabel.setPosition(window.getX(Align.center), window.getY(Align.top) - 37.532f, Align.center);
        addActor(titleLabel);
    }
}
