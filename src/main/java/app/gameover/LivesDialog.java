package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Dialog offering extra lives. Only the claim button calls the listener; closing just removes the
 * dialog.
 */
public class LivesDialog extends Group {
    /**
     * claim throws a NullPointerException unless overridden.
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
        Image fader = new Image(RunnerGame.assetManager.getTexture("fadeback"));
        fader.setSize(RunnerGame.screenWidth, 853);
        fader.setColor(1, 1, 1, 0.4f);
        addActor(fader);

        Image window = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 0, 0, 332, 234));
        // This size keeps the 332 by 234 texture aspect, about 1.459 times scale. The centre is
        // lifted by 17.06, which is 5% of 341.2.
        window.setSize(484.504f, 341.2f);
        window.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight + 17.060001f, 1);
        addActor(window);

        Image livesIcon = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 348, 167, 100, 89));
        livesIcon.setSize(127.38134f, 113.73334f);
        // The offset 27.296 is 8% of the window height, 341.2.
        livesIcon.setPosition(window.getX(1), window.getY(1) + 27.296f, 1);
        addActor(livesIcon);

        FadingLabel countLabel = new FadingLabel(RunnerGame.arialBlackFont, "" + lives);
        countLabel.setScale(1.1f);
        // Align 20 is bottom-right (4 + 16), so the count's bottom-right corner sits at the icon's
        // bottom-right.
        countLabel.setPosition(livesIcon.getX(16), livesIcon.getY(4), 20);
        countLabel.setTouchable(Touchable.disabled);
        addActor(countLabel);

        Image closeButton = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 413, 56, 91, 97));
        closeButton.setSize(96.9008f, 96.9008f);
        closeButton.setOrigin(1);
        closeButton.setPosition(window.getX(16) * 0.996f, window.getY(2) * 0.995f, 16);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
            }
        });
        addActor(closeButton);

        Image claimButton = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 334, 0, 178, 53));
        claimButton.setSize(286.608f, 85.3f);
        claimButton.setPosition(window.getX(1), window.getY(4) + window.getHeight() * 0.2f, 1);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog is removed before the listener runs.
                remove();
                listener.claim();
            }
        });
        addActor(claimButton);
        Image videoIcon = new Image(new TextureRegion(runner.getTexture("take2liveWindow"), 334, 56, 64, 46));
        videoIcon.setSize(61.416008f, 51.180004f);
        videoIcon.setPosition(claimButton.getX(8) + claimButton.getWidth() * 0.05f, claimButton.getY(1) + claimButton.getHeight() * 0.04f, 8);
        videoIcon.setTouchable(Touchable.disabled);
        addActor(videoIcon);

        FadingLabel claimLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("claimStr"));
        claimLabel.setScale(0.6f);
        claimLabel.setPosition(claimButton.getX(1) + 15, claimButton.getY(1) + claimButton.getHeight() * 0.05f, 1);
        claimLabel.setTouchable(Touchable.disabled);
        addActor(claimLabel);

        FadingLabel titleLabel = new FadingLabel(RunnerGame.arialBlackFont, runner.getFirstString("livesStr"));
        titleLabel.setScale(0.75f);
        // The offset 37.532 is 11% of the window height, 341.2.
        titleLabel.setPosition(window.getX(1), window.getY(2) - 37.532f, 1);
        addActor(titleLabel);
    }
}
